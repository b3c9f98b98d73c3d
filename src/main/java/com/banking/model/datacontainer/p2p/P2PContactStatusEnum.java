/*
 * Lists the contact statuses and converts each to and from its constant name; fromValue throws
 * IllegalArgumentException for an unknown name.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

/**
 * Enumeration.
 */
@Root(name = "status", strict = false)
public enum P2PContactStatusEnum {

    SUSPENDED, DELETED, INVALID, ACTIVE;

    public final String value() {

        return name();
    }

    public static P2PContactStatusEnum fromValue(String value) {

        return valueOf(value);
    }
}
