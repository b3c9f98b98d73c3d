package com.banking.notifications.events.mais;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.mais.Subscriptions;
import com.banking.notifications.request.OperationType;

/**
 * When the Client asks for subscriptions and it gets as {@link Subscriptions} wrapper
 * as success this is the subscriptions collection.
 */
public final class GetSubscriptionsSuccessEvent extends NotificationEvent {

    /**
     * The notification subscriptions returned by the server and wrapped into the {@link Subscriptions}
     * object.
     */
    public final Subscriptions subscriptions;

    /**
     * Constructor of the event.
     *
     * @param trackingId  id of the request this event is replying to.
     * @param subscriptions to set as member.
     */
    public GetSubscriptionsSuccessEvent(int trackingId, Subscriptions subscriptions) {
        // The type is always GET_SUBSCRIPTIONS, and subscriptions is stored without a null check.
        super(trackingId, OperationType.GET_SUBSCRIPTIONS);
        this.subscriptions = subscriptions;
    }


    @Override
    public final String toString() {
        // subscriptions must be non-null whenever this is printed, because toString() is called on
        // it directly rather than through concatenation.
        return "GetMAISSubscriptionsSuccessEvent{" + "mSubscriptions=" + subscriptions.toString() + '}';
    }
}
