package com.banking.notifications.events.mais;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.request.OperationType;

/**
 * Event when getting a single {@link Subscription} object has been successful.
 */
public final class GetSubscriptionSuccessEvent extends NotificationEvent {

    /**
     * mSubscription returned by the Server and set in this event.
     */
    private final Subscription subscription;


    /**
     * Constructor of the event as given by the {@link Subscription} parsed object in a success scenario.
     *
     * @param trackingId  id of the request this event is replying to.
     * @param subscription of the event.
     */
    public GetSubscriptionSuccessEvent(int trackingId, Subscription subscription) {
        // The type is always GET_SUBSCRIPTION, and the subscription is stored as given, null
        // included.
        super(trackingId, OperationType.GET_SUBSCRIPTION);
        this.subscription = subscription;
    }

    /**
     * @return the {@link Subscription} returned by the Server, possibly null.
     */
    public Subscription getSubscription() {
        return subscription;
    }

    @Override
    public final String toString() {
        // Concatenation prints "null" when subscription is null, so this tolerates a missing
        // subscription. The tracking id is not shown.
        return "GetMAISSubscriptionSuccessEvent{" +
                "mSubscription=" + subscription +
                '}';
    }
}
