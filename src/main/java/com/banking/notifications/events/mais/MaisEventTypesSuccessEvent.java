package com.banking.notifications.events.mais;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.mais.MessageEventTypes;
import com.banking.notifications.request.OperationType;

/**
 * Event gathering the {@link MessageEventTypes} object when returned as a success.
 */
public final class MaisEventTypesSuccessEvent extends NotificationEvent {

    /**
     * mEventTypes is the collection of event types returned by the server as {@link MessageEventTypes}.
     */
    public final MessageEventTypes eventTypes;

    /**
     * Constructor of the event.
     *
     * @param trackingId  id of the request this event is replying to.
     * @param eventTypes to set as member.
     */
    public MaisEventTypesSuccessEvent(int trackingId, MessageEventTypes eventTypes) {
        // The type is always GET_EVENT_TYPES, and eventTypes is stored as given.
        super(trackingId, OperationType.GET_EVENT_TYPES);
        this.eventTypes = eventTypes;
    }

    @Override
    public final String toString() {
        // Concatenation prints "null" for a missing eventTypes, so this works with null. The
        // tracking id and type are not shown.
        return "GetMAISEventTypesSuccessEvent{" +
                "mEventTypes=" + eventTypes +
                '}';
    }
}
