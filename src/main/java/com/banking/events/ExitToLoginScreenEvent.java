/*
 * Confirmation subtype with request code 0, distinguished only by its class.
 */
package com.banking.events;

public class ExitToLoginScreenEvent extends DialogConfirmationEvent {

    public ExitToLoginScreenEvent() {
        super();
    }
}
