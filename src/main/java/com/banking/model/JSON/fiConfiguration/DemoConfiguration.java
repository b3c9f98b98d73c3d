/*
 * Carries the demo-mode settings: an on/off flag that reads false when absent, a user ID pattern,
 * and a configuration URL read from the httpSimConfigUrl key and returned by getConfigUrl.
 */
package com.banking.model.JSON.fiConfiguration;

import com.google.gson.annotations.SerializedName;

public class DemoConfiguration implements FIConfiguration {
    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("httpSimConfigUrl")
    private String httpSimConfigUrl;

    @SerializedName("userIdPattern")
    private String userIdPattern;

    public boolean isEnabled() {
        return enabled;
    }

    public String getUserIdPattern() {
        return userIdPattern;
    }

    public String getConfigUrl() {
        return httpSimConfigUrl;
    }
}
