/*
 * Names the three kinds of contact token; value and fromValue map each constant to and from its
 * exact name, as written into parcels.
 */
package com.banking.model.datacontainer.p2p;

/**
 * Enumeration.
 */
public enum P2PContactTokenTypeEnum {

    PHONE_TOKEN, EMAIL_TOKEN, ACCOUNT_TOKEN;

    public final String value() {

        return name();
    }

    public static P2PContactTokenTypeEnum fromValue(String value) {

        return valueOf(value);
    }
}
