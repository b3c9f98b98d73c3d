package com.banking.listeners;

/**
 * A listener to monitor list items counting.
 */
public interface CountListener {

    /**
     * Invoked when the item count is updated.
     * @param count the current count
     */
    void onCountChanged(int count);

}
