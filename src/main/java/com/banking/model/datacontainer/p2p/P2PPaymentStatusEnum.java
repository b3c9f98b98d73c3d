/*
 * Lists payment statuses, each paired with a display label loaded from a string resource.
 */
package com.banking.model.datacontainer.p2p;

import com.banking.R;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Root;

@Root(name = "status", strict = false)
public enum P2PPaymentStatusEnum {
    ON_HOLD(R.string.p2p_status_on_hold),
    PENDING(R.string.p2p_status_pending),
    IN_PROGRESS(R.string.p2p_status_in_progress),
    CANCELLED(R.string.p2p_status_canceled),
    FAILED(R.string.p2p_status_failed),
    STOPPED(R.string.p2p_status_stopped),
    EXPIRED(R.string.p2p_status_expired),
    COMPLETED(R.string.p2p_status_completed);

    public final String description;

    /**
     * Runs once per constant when the enum class is initialized, so description keeps whatever
     * string the resource lookup returned then and is not refreshed later.
     */
    P2PPaymentStatusEnum(int p2pStatusString) {
        description = DeviceUtils.getStringResource(p2pStatusString);
    }

    public final String value() {
        return name();
    }

    /**
     * Matches the exact constant name, such as COMPLETED, and not the description label.
     */
    public static P2PPaymentStatusEnum fromValue(String v) {
        return valueOf(v);
    }
}
