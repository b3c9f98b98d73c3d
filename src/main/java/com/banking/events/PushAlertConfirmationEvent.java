/*
 * Confirmation subtype left at the default request code 0.
 */
package com.banking.events;

public class PushAlertConfirmationEvent extends DialogConfirmationEvent {

    public PushAlertConfirmationEvent() {
        super();
    }
}
