/*
 * Rejection subtype built with request code 0 and no further data.
 */
package com.banking.events;

public class DeletePaymentRuleDeclinedEvent extends DialogRejectionEvent {

    public DeletePaymentRuleDeclinedEvent() {
        super();
    }
}
