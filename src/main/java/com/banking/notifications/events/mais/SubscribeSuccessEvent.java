package com.banking.notifications.events.mais;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.request.OperationType;

/**
 * Result of a successful Subscription completion. The SDK has a valid subscription object
 * when it returns this event.
 */
public final class SubscribeSuccessEvent extends NotificationEvent {

    /**
     * Subscription the subscription being completed.
     */
    public final Subscription subscription;

    /**
     * Constructor of the event given the associated tracking id of the request and the
     * new valid subscription object.
     *
     * @param trackingId  id of the request this event is replying to.
     * @param subscription of the thrown event.
     */
    public SubscribeSuccessEvent(int trackingId, Subscription subscription) {
        // The type is always SUBSCRIBE, and the subscription is stored as given.
        super(trackingId, OperationType.SUBSCRIBE);
        this.subscription = subscription;
    }

    @Override
    public final String toString() {
        // Embeds the base string, which reports only the type. subscription must be non-null,
        // because toString() is called on it directly.
        return "MAISSubscribeSuccessEvent{" + super.toString() + ", mSubscription=" + subscription.toString() + '}';
    }
}
