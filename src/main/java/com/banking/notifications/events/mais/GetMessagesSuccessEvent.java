package com.banking.notifications.events.mais;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.mais.Messages;
import com.banking.notifications.request.OperationType;

/**
 * Event returned when getting messages succeeds.
 */
public final class GetMessagesSuccessEvent extends NotificationEvent {

    /**
     * The object containing the messages.
     */
    public final Messages messages;

    /**
     * Constructor of the event specified by the tracking id of the request that event is for and the
     * found messages wrapped into a Messages instance.
     *
     * @param trackingId id of request.
     * @param messages   list of messages with pagination metadata.
     */
    public GetMessagesSuccessEvent(int trackingId, Messages messages) {
        // The type is always GET_MESSAGES. There is no toString override, so printing shows only
        // the type, not the messages.
        super(trackingId, OperationType.GET_MESSAGES);
        this.messages = messages;
    }


}
