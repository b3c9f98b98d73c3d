/*
 * Error event for GCM registration built from only a tracking id, so it carries no error info or
 * cause.
 */
package com.banking.notifications.events.gcm;

import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.request.OperationType;

/**
 * Error event for GCM registration.
 */
public final class RegisterGcmErrorEvent extends NotificationErrorEvent {
    public RegisterGcmErrorEvent(int trackingId) {
        // The base constructor sets the response error type to NOT_RESPONSE_ERROR.
        super(trackingId, OperationType.REGISTER_GCM);
    }
}
