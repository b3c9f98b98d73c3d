package com.banking.listeners;

/**
 * A listener for the end of the user session.
 */
public interface ItemChangeListener {

    /**
     * Invoked when the session has timed out or is no longer authorised.
     * @param timeoutType the session timeout type
     */
    void onSessionTimeout(int timeoutType);

}
