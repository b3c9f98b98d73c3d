/*
 * Dialog confirmation subtype with request code 0; only its class tells receivers apart.
 */
package com.banking.events;

public class BillPayFileEBillConfirmationEvent extends DialogConfirmationEvent {

    public BillPayFileEBillConfirmationEvent() {
        super();
    }
}
