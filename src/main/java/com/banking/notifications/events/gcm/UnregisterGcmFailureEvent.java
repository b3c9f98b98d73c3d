package com.banking.notifications.events.gcm;

import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.request.OperationType;

/**
 * Failure event for unregistering the destination from GCM.
 */
public final class UnregisterGcmFailureEvent extends NotificationErrorEvent {

    public UnregisterGcmFailureEvent(int trackingId) {
        super(trackingId, OperationType.UNREGISTER_GCM);
    }
}
