/*
 * Marks an email as primary or secondary; value and fromValue convert through the constant name,
 * and unknown names throw IllegalArgumentException.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

/**
 * Enumeration.
 */
@Root(name = "type", strict = false)
public enum P2PEmailTypeEnum {

    PRIMARY, SECONDARY;

    public final String value() {

        return name();
    }

    public static P2PEmailTypeEnum fromValue(String value) {

        return valueOf(value);
    }

}
