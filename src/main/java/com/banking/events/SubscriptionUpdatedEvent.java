/*
 * Carries one SubscriptionLink in a public, non-final field that can be reassigned.
 */
package com.banking.events;

import com.banking.notifications.SubscriptionLink;

public final class SubscriptionUpdatedEvent {
    public SubscriptionLink link;

    public SubscriptionUpdatedEvent(SubscriptionLink link) {
        this.link = link;
    }
}
