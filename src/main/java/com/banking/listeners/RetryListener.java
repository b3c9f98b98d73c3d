package com.banking.listeners;

/**
 * A listener for touches on a view.
 */
public interface RetryListener {

    /**
     * Invoked when the view has been touched.
     */
    void onViewTouched();

}
