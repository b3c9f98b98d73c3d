/*
 * Confirmation subtype built with request code 0 and no further data.
 */
package com.banking.events;

public class DeletePaymentRuleAcceptEvent extends DialogConfirmationEvent {

    public DeletePaymentRuleAcceptEvent() {
        super();
    }
}
