package com.banking.listeners;

/**
 * A listener for timeout events.
 */
public interface TimeoutListener extends ResponseListener {

    /**
     * Reacts to a timeout.
     * @param millis the timeout value
     */
    void onTimeout(long millis);

}
