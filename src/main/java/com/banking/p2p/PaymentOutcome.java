/*
 * Two payment outcomes: continue the payment or fail it.
 */
package com.banking.p2p;

public enum PaymentOutcome {
    CONTINUE_PAYMENT,
    FAIL_PAYMENT;
}
