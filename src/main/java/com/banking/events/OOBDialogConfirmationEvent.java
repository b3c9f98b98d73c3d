/*
 * Confirmation with request code 0 plus a separate final code field.
 */
package com.banking.events;

public class OOBDialogConfirmationEvent extends DialogConfirmationEvent {
    public final int code;

    public OOBDialogConfirmationEvent(int code) {
        super();
        this.code = code;
    }
}
