/*
 * Names the mitigation options, including CUSTOMER_SERVICE, converted to and from the exact
 * constant name; fromValue throws IllegalArgumentException on unknown text.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

@Root(name = "mitigationOptions", strict = false)
public enum P2PMitigationOptionsEnum {
    CUSTOMER_SERVICE,
    WEB,
    MOBILE;

    public final String value() {
        return name();
    }

    public static P2PMitigationOptionsEnum fromValue(String v) {
        return valueOf(v);
    }
}
