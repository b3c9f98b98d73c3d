/*
 * Names the payment roles, sender or receiver plus their gift-card variants, mapped to and from
 * the exact constant name by value and fromValue.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

@Root(name = "paymentType", strict = false)
public enum P2PPaymentTypeEnum {
    SENDER,
    RECEIVER,
    SENDER_GIFT_CARD,
    RECEIVER_GIFT_CARD;

    public final String value() {
        return name();
    }

    public static P2PPaymentTypeEnum fromValue(String v) {
        return valueOf(v);
    }
}
