/*
 * Dialog rejection subtype whose no-argument constructor leaves the request code at 0.
 */
package com.banking.events;

public class BillPayFileEBillRejectEvent extends DialogRejectionEvent {

    public BillPayFileEBillRejectEvent() {
        super();
    }
}
