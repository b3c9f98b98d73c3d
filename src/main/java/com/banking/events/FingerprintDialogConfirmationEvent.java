/*
 * Confirmation subtype with the default request code of 0.
 */
package com.banking.events;

public class FingerprintDialogConfirmationEvent extends DialogConfirmationEvent {

    public FingerprintDialogConfirmationEvent() {
        super();
    }
}
