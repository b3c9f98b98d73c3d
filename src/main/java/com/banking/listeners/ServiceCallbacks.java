package com.banking.listeners;

import android.os.Message;

/**
 * Callbacks for asynchronous service operations.
 */
public interface ServiceCallbacks {

    /**
     * Handles a response received from the service.
     * @param msg the message response
     */
    void onMessage(Message msg);

    /**
     * Performs action once the login succeeded and the access token was received.
     */
    void onLoginSucceeded();

    /**
     * Performs action once the data loaded after login is in place.
     */
    void onPostLoginDataLoaded();

}
