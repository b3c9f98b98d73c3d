/*
 * Names whether a payment is immediate or scheduled, converted to and from the exact constant
 * name.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

@Root(name = "transactionType", strict = false)
public enum P2PTransactionTypeEnum {
    IMMEDIATE,
    SCHEDULED;

    public final String value() {
        return name();
    }

    public static P2PTransactionTypeEnum fromValue(String v) {
        return valueOf(v);
    }
}
