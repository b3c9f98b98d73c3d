/*
 * Holds one flag read from the enabled key. isEnabled returns false when the key is absent.
 */
package com.banking.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration class for CrossSell feature
 */
public class CrossSellConfiguration implements FeatureConfiguration {

    @SerializedName(value = "enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

}
