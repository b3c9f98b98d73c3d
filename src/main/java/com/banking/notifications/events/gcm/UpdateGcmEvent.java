/*
 * Success event for updating the GCM registration, carrying the new registration id under
 * UPDATE_GCM.
 */
package com.banking.notifications.events.gcm;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.request.OperationType;

/**
 * Event for updating the GCM registration for push messages.
 */
public final class UpdateGcmEvent extends NotificationEvent {
    /**
     * Final, so the id is fixed once the event is built.
     */
    public final String registrationId;

    public UpdateGcmEvent(int trackingId, String registrationId) {
        // The operation type is fixed; callers supply only the tracking id and the id.
        super(trackingId, OperationType.UPDATE_GCM);
        this.registrationId = registrationId;
    }
}
