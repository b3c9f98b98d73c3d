package com.banking.listeners;

/**
 * A listener for receiving a string result.
 */
public interface StringResultListener {

    /**
     * Called with the result value.
     *
     * @param value the result value
     */
    void onResult(String value);

}
