/*
 * Names phone kinds, converted to and from the exact constant name; fromValue throws
 * IllegalArgumentException for text that matches none of them.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

@Root(name = "type", strict = false)
public enum  P2PPhoneTypeEnum {
    WORK,
    HOME,
    MOBILE,
    LANDLINE,
    UNKNOWN;

    public final String value() {
        return name();
    }

    public static P2PPhoneTypeEnum fromValue(String value) {
        return valueOf(value);
    }
}
