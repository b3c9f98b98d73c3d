package com.banking.listeners;

/**
 * A listener for list refresh callbacks.
 */
public interface RefreshListener {

    /**
     * Invoked when the refresh operation has started.
     */
    void onRefreshStarted();

    /**
     * Invoked when the refresh operation has been stopped.
     */
    void onRefreshStopped();

}
