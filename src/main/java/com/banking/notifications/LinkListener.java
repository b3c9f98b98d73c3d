/*
 * Single-method callback that receives a SubscriptionLink after it is updated.
 */
package com.banking.notifications;

public interface LinkListener {

    void onLinkUpdated(SubscriptionLink link);
}
