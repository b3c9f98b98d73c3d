/*
 * Names the two transfer speeds, each with a display label loaded from a string resource;
 * P2PPaymentFeeDataContainer treats NEXT_DAY as expedited and STANDARD as standard.
 */
package com.banking.model.datacontainer.p2p;

import com.banking.R;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Root;

@Root(name = "transferSpeedOption", strict = false)
public enum P2PTransferSpeedEnum {

    NEXT_DAY(R.string.p2p_next_business_day),
    STANDARD(R.string.p2p_3_business_days);

    public final String transferSpeed;

    /**
     * Runs once per constant when the enum class is initialized, so transferSpeed keeps the label
     * resolved at that moment.
     */
    P2PTransferSpeedEnum(int speedString) {
        transferSpeed = DeviceUtils.getStringResource(speedString);
    }

    public final String value() {
        return name();
    }

    public static P2PTransferSpeedEnum fromValue(String v) {
        return valueOf(v);
    }
}
