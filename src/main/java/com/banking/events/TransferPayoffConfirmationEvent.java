/*
 * Confirmation subtype using the inherited default request code 0.
 */
package com.banking.events;

public class TransferPayoffConfirmationEvent extends DialogConfirmationEvent {

    public TransferPayoffConfirmationEvent() {
        super();
    }
}
