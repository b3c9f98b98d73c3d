package com.banking.notifications;

import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.mais.Message;

import java.util.List;

/**
 * This interface is used as callback for returning messages and error.
 */
public interface MessageListener {

    /**
     * This methods deliver the list of messages
     * 
     * @param messages
     */
    void onMessages(List<Message> messages);

    /**
     * This methods deliver error if occured
     * 
     * @param error
     */
    void onError(NotificationErrorEvent error);
}
