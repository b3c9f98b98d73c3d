/*
 * Confirmation event subtype fixed at request code 0, distinguished by its class.
 */
package com.banking.events;

public class BillPayStopEBillConfirmationEvent extends DialogConfirmationEvent {
    public BillPayStopEBillConfirmationEvent() {
        super();
    }
}
