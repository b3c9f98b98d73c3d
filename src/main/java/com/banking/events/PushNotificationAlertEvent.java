/*
 * Confirmation subtype built with request code 0 and no payload.
 */
package com.banking.events;

public class PushNotificationAlertEvent extends DialogConfirmationEvent {

    public PushNotificationAlertEvent() {
        super();
    }
}
