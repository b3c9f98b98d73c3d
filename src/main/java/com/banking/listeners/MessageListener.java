package com.banking.listeners;

import android.os.Message;

/**
 * A listener for a message dispatch.
 */
public interface MessageListener {

    /**
     * Reacts to the event associated with the specified message.
     * @param msg the message from which the event to react to is extracted from
     */
    void onMessageDispatched(Message msg);

}
