package com.banking.listeners;

import android.os.Message;

/**
 * A listener for the status polling of an out-of-band authentication.
 */
public interface TextResultListener {

    /**
     * Receives a reported authentication status.
     * @param status the status, such as ACCEPTED or INVALID
     */
    void onPollStatus(String status);

    /**
     * Invoked when a poll request is about to be sent.
     * @param requestType the request type of the poll request
     */
    void onPollRequestSent(int requestType);

    /**
     * Receives a result message.
     * @param msg the message response
     */
    void onMessage(Message msg);

}
