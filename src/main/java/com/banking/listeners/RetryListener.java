package com.banking.listeners;

/**
 * A listener for retry callbacks.
 */
public interface RetryListener {

    /**
     * Initiates a retry.
     */
    void retry();

}
