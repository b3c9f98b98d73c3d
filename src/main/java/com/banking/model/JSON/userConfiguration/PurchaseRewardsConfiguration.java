/*
 * Gson-mapped flag for whether purchase rewards are enabled; it stays false when the JSON omits
 * "enabled".
 */
package com.banking.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

public class PurchaseRewardsConfiguration implements FeatureConfiguration {

    @SerializedName("enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
