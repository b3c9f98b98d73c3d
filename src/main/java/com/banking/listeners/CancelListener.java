package com.banking.listeners;

/**
 * Represents a callback for the canceling of an operation.
 */
public interface CancelListener {

    /**
     * Invoked when the action has been cancelled.
     */
    void onCancel();

}
