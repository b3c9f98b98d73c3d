package com.banking.listeners;

/**
 * A listener for callbacks around the start of an activity.
 */
public interface RefreshListener {

    /**
     * Invoked before an activity is started.
     */
    void beforeActivityStart();

    /**
     * Invoked after an activity has been started.
     */
    void afterActivityStart();

}
