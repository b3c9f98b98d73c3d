package com.banking.listeners;

import android.os.Message;

/**
 * Callbacks for asynchronous service operations.
 */
public interface ServiceCallbacks {

    /**
     * Handles a response received from the bound service.
     * @param msg the message response
     */
    void onMessage(Message msg);

    /**
     * Performs action upon binding to the service.
     */
    void onBind();

    /**
     * Performs action upon unbinding from the service.
     */
    void onUnbind();

}
