/*
 * Rejection event subtype with request code 0, told apart from its siblings by class.
 */
package com.banking.events;

public class BillPayStopEBillRejectEvent extends DialogRejectionEvent {

    public BillPayStopEBillRejectEvent() {
        super();
    }
}
