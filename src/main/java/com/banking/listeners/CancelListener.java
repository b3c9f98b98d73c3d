package com.banking.listeners;

/**
 * Represents a callback for the end of a wait.
 */
public interface CancelListener {

    /**
     * Invoked when the wait has finished.
     */
    void onWaitComplete();

}
