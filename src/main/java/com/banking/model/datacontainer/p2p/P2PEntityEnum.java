/*
 * Names the entity a data change refers to; conversions use the constant name, so fromValue
 * rejects any other spelling with IllegalArgumentException.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

/**
 * Enumeration.
 */
@Root(name = "entityName", strict = false)
public enum P2PEntityEnum {

    CONTACT, PAYMENT, PAYMENT_REQUEST, ACCOUNT;

    public final String value() {

        return name();
    }

    public static P2PEntityEnum fromValue(String value) {

        return valueOf(value);
    }
}
