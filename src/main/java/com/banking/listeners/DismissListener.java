package com.banking.listeners;

/**
 * A listener for a dismissal.
 */
public interface DismissListener {

    /**
     * Reacts to the designated subject's dismissal.
     */
    void onDismiss();

}
