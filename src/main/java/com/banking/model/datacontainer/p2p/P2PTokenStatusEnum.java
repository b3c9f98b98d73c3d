/*
 * Names token statuses, converted to and from the exact constant name; P2PToken.hasValidData needs
 * only that one of them is present.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

@Root(name = "status", strict = false)
public enum P2PTokenStatusEnum {
    ACTIVE,
    DELETED,
    SUSPENDED,
    ONHOLD,
    STATUS;

    public final String value() {
        return name();
    }

    public static P2PTokenStatusEnum fromValue(String v) {
        return valueOf(v);
    }
}
