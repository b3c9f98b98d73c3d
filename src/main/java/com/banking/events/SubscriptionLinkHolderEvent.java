/*
 * Holds one SubscriptionLink in a private final field set by the constructor.
 */
package com.banking.events;

import com.banking.notifications.SubscriptionLink;

public final class SubscriptionLinkHolderEvent {
    private final SubscriptionLink link;

    public SubscriptionLinkHolderEvent(SubscriptionLink link) {
        this.link = link;
    }
}
