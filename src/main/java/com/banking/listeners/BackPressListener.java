package com.banking.listeners;

/**
 * A listener for the back press callback.
 */
public interface BackPressListener {

    /**
     * Invoked when the back has been pressed for the designated interface.
     * @return the implementation's result for the back press
     */
    boolean onBackPressed();

}
