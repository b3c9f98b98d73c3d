/*
 * Confirmation subtype that always carries request code 0.
 */
package com.banking.events;

public class EyeprintDialogConfirmationEvent extends DialogConfirmationEvent {

    public EyeprintDialogConfirmationEvent() {
        super();
    }
}
