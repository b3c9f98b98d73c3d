/*
 * Success event for GCM registration, holding the registration id under REGISTER_GCM along with
 * the request's tracking id.
 */
package com.banking.notifications.events.gcm;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.request.OperationType;

/**
 * Event for successful registration for GCM.
 */
public final class GcmRegisteredEvent extends NotificationEvent {

    public final String registrationId;

    public GcmRegisteredEvent(int trackingId, String registrationId) {
        super(trackingId, OperationType.REGISTER_GCM);
        this.registrationId = registrationId;
    }

    @Override
    public final String toString() {
        // Shows only the registration id; the tracking id and type from the base class are not
        // included.
        return "GCMRegisteredEvent{" + "mGCMRegistrationID='" + registrationId + '\'' + '}';
    }
}
