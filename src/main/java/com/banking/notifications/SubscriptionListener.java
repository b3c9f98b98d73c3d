package com.banking.notifications;

import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.mais.MessageEventType;

import java.util.List;

/**
 * Callback interface for the manager's ready and not-ready states, removed subscriptions, available
 * event types, added and updated links and subscription errors.
 */
public interface SubscriptionListener {

    void onReady(int numAlertDestinations, int numAlerts, boolean isGcmRegistered);

    void onUnsubscribed(String subscriptionId);
    
    void onEventTypes(List<MessageEventType> list);

    void onSubscriptionError(NotificationErrorEvent event);
    
    void onLinkAdded(SubscriptionLink link);

    void onSubscriptionUpdated(SubscriptionLink link);
    
    void onNotReady(int numAlertDestinations, int numAlerts, boolean isGcmRegistered);
}
