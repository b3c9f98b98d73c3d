/*
 * Immutable event holding one SubscriptionLink reference, exposed as a public final field.
 */
package com.banking.events;

import com.banking.notifications.SubscriptionLink;

public final class SubscriptionLinkEvent {
    public final SubscriptionLink link;

    public SubscriptionLinkEvent(SubscriptionLink link) {
        this.link = link;
    }
}
