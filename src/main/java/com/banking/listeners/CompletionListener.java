package com.banking.listeners;

/**
 * A listener for an operation's completion.
 */
public interface CompletionListener {

    /**
     * Reacts to the completion of an operation.
     */
    void onComplete();

}
