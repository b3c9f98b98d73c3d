/*
 * Serializable record of one MCW request's details; every field is final except token, which
 * starts null.
 */
package com.banking.mcw;

import java.io.Serializable;
import java.util.Locale;

public final class McwTransaction
        implements Serializable {

    public final Locale locale;
    public final String interactionId;
    public final String atmId;
    public final String accountId;
    public final int amount;
    public final String currencyCode;
    public final boolean printReceipt;
    /**
     * McwMessageHandler fills this from the token-exchange result before it sends the initiate
     * request.
     */
    public String token;


    public McwTransaction (final String interactionId, final String atmId,
                           final String accountId, final float amount,
                           final String currencyCode, final boolean printReceipt,
                           final Locale locale) {
        this.interactionId = interactionId;
        this.atmId = atmId;
        this.accountId = accountId;
        // The cast drops the fraction toward zero: 40.99 becomes 40 and -2.5 becomes -2.
        this.amount = (int) amount;
        this.currencyCode = currencyCode;
        this.printReceipt = printReceipt;
        this.locale = locale;
        this.token = null;
    }

}
