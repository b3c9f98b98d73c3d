package com.banking.listeners;

/**
 * A listener for the dismissal of the soft keyboard.
 */
public interface BackPressListener {

    /**
     * Invoked when back or enter is about to dismiss the keyboard of a field, or before the host
     * hides the keyboard.
     * @return <code>true</code> if the key was consumed, <code>false</code> otherwise
     */
    boolean onKeyboardDismiss();

}
