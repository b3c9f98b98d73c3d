package com.banking.notifications.events.mais;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.request.OperationType;

/**
 * Information about the updated fields from a successful HTTP update.
 */
public final class UpdateSubscriptionEvent extends NotificationEvent {

    /**
     * The result of the successful HTTP subscription update parsed to a {@link Subscription}.
     */
    public final Subscription subscription;

    /**
     * Constructor of the event.
     *
     * @param trackingId      the request to which this event is a reply.
     * @param updateSubscription the information carried about the fields that have been updated.
     *                        It may arrive at this event wrapped by a {@link Subscription}
     */
    public UpdateSubscriptionEvent(int trackingId, Subscription updateSubscription) {
        // The type is always UPDATE_SUBSCRIPTION, and the parsed update is exposed as
        // subscription. There is no toString override, so printing omits the updated fields.
        super(trackingId, OperationType.UPDATE_SUBSCRIPTION);
        this.subscription = updateSubscription;
    }
}
