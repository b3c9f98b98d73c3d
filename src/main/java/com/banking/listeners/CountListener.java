package com.banking.listeners;

/**
 * A listener for the turn-off button of a payment rule row.
 */
public interface CountListener {

    /**
     * Invoked when the turn-off button of a row has been clicked.
     * @param position the position of the row's rule
     */
    void onTurnOffClicked(int position);

}
