/*
 * Success event for unregistering from GCM, carrying only the tracking id under UNREGISTER_GCM.
 */
package com.banking.notifications.events.gcm;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.request.OperationType;

/**
 * Event for unregistering the destination from GCM.
 */
public final class UnregisterGcmEvent extends NotificationEvent {

    /**
     * No payload: the tracking id alone links this event to its request.
     */
    public UnregisterGcmEvent(int trackingId) {
        super(trackingId, OperationType.UNREGISTER_GCM);
    }

}
