package com.banking.notifications.events.mais;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.mais.EventTypeEnum;
import com.banking.notifications.request.OperationType;

/**
 * Information about a successfully canceled subscription.
 */
public final class UnsubscribeEvent extends NotificationEvent {

    /**
     * Subscription Id of the successfully canceled subscription.
     */
    public final String subscriptionId;

    /**
     * Event type of the canceled subscription.
     */
    private EventTypeEnum eventType;

    /**
     * Constructor of the event.
     *
     * @param trackingId     the request to which this event is a reply.
     * @param subscriptionId the corresponding subscription id.
     * @param eventType      type of the canceled subscription.
     */
    public UnsubscribeEvent(int trackingId, String subscriptionId, EventTypeEnum eventType) {
        // The type is always UNSUBSCRIBE. Both values are stored without null checks. There is no
        // toString override, so printing shows only the operation type.
        super(trackingId, OperationType.UNSUBSCRIBE);
        this.subscriptionId = subscriptionId;
        this.eventType = eventType;
    }

    /**
     * @return event type of the canceled subscription.
     */
    public EventTypeEnum getEventType() {
        return eventType;
    }
}
