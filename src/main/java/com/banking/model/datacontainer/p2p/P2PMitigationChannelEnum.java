/*
 * Names the mitigation channels a payment can carry; value and fromValue convert exactly to and
 * from the constant name.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

@Root(name = "mitigationChannel", strict = false)
public enum P2PMitigationChannelEnum {
    WEB,
    MOBILE;

    public final String value() {
        return name();
    }

    public static P2PMitigationChannelEnum fromValue(String v) {
        return valueOf(v);
    }
}
