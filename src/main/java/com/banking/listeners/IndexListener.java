package com.banking.listeners;

/**
 * A listener for an index update.
 */
public interface IndexListener {

    /**
     * Reacts to the index selection change.
     * @param index the index selected
     */
    void onIndexSelected(int index);

}
