/*
 * Confirmation subtype carrying the default request code of 0.
 */
package com.banking.events;

public class RDCTurnOnFlashEvent extends DialogConfirmationEvent {

    public RDCTurnOnFlashEvent() {
        super();
    }
}
