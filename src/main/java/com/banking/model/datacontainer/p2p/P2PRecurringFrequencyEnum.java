/*
 * Names recurring payment frequencies from ANNUALLY to ONE_TIME. value and fromValue use the
 * constant names as spelled, so input must read QUATERLY to match that constant.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

@Root(name = "frequency", strict = false)
public enum P2PRecurringFrequencyEnum {
    ANNUALLY,
    SEMI_ANNUALLY,
    QUATERLY,
    BI_MONTHLY,
    MONTHLY,
    SEMI_MONTHLY,
    BI_WEEKLY,
    WEEKLY,
    EVERY_4_WEEKS,
    ONE_TIME;

    public final String value() {
        return name();
    }

    public static P2PRecurringFrequencyEnum fromValue(String value) {
        return valueOf(value);
    }
}
