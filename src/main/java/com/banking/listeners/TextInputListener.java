package com.banking.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * A listener for keyboard event-related callbacks.
 */
public interface TextInputListener {

    /**
     * Checks whether the view's input is valid.
     * @return <code>true</code> if the input is valid, <code>false</code> otherwise
     */
    boolean isInputValid();

    /**
     * Invoked when the keyboard has been shown.
     */
    void onKeyboardShown();

    /**
     * Invoked when the keyboard has been hidden.
     */
    void onKeyboardHidden();

    /**
     * Reacts to actions of the keyboard.
     * @param v the text view
     * @param event the details of the action (optional)
     * @return <code>true</code> if the action was handled, <code>false</code> otherwise
     */
    boolean onKeyAction(TextView v, KeyEvent event);

}
