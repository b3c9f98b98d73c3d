/*
 * Failure event for GCM registration, built exactly like RegisterGcmErrorEvent, so handlers can
 * tell them apart only by class.
 */
package com.banking.notifications.events.gcm;

import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.request.OperationType;

/**
 * Failure event for GCM registration.
 */
public final class RegisterGcmFailureEvent extends NotificationErrorEvent {

    public RegisterGcmFailureEvent(int trackingId) {
        // Error info and cause stay null, with response error type NOT_RESPONSE_ERROR.
        super(trackingId, OperationType.REGISTER_GCM);
    }

}
