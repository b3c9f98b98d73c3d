/*
 * A subscription threshold that is not value based and always reports having a threshold. Its
 * value is stored with any fraction dropped.
 */
package com.banking.notifications;

import android.os.Parcel;

import com.banking.utils.DeviceUtils;

public class PayDueThreshold extends SubscriptionThreshold {

    public PayDueThreshold(String threshold) {
        super(threshold);
    }

    public PayDueThreshold(SubscriptionCondition copyMe) {
        super(copyMe);
    }

    public PayDueThreshold(Parcel source) {
        super(source);
    }

    @Override
    public final boolean isValueBased() {
        // Condition is not valued based
        return false;
    }

    @Override
    public final String getThreshold() {
        return threshold;
    }

    @Override
    public final void setThreshold(String threshold) {
        try {
            // Truncation toward zero turns "30.75" into "30". "NaN" parses and then casts to "0".
            // Null or unparsable text is caught below, and the earlier value stays in place.
            this.threshold = Integer.toString((int) Double.parseDouble(threshold));
        } catch (Throwable t) {
            new StringBuilder("Invalid Pay due threshold: ").append(threshold).append(" ").append(t.getMessage());
            DeviceUtils.checkLogEnabled();
        }
    }

    @Override
    public final boolean hasThreshold() {
        return true;
    }
}
