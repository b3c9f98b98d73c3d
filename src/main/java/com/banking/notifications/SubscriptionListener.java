package com.banking.notifications;

import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.mais.MessageEventType;

import java.util.List;

/**
 * Callback interface for subscription changes and removals, subscription messages, available event
 * types, link changes and subscription errors.
 */
public interface SubscriptionListener {

    void onSubscriptionChanged(int type, int id, boolean isNew);

    void onSubscriptionMessage(String message);
    
    void onEventTypes(List<MessageEventType> list);

    void onSubscriptionError(NotificationErrorEvent event);
    
    void onLinkAdded(SubscriptionLink link);

    void onLinkRemoved(SubscriptionLink link);
    
    void onSubscriptionRemoved(int type, int id, boolean isNew);
}
