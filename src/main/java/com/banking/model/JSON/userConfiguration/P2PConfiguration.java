/*
 * Reads whether P2P is enabled, plus its registration URL. enabled is false when absent.
 * registration is a fresh object by default, so getRegistration is non-null without that key,
 * while its url is then null.
 */
package com.banking.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration class for P2P feature
 */
public class P2PConfiguration  implements FeatureConfiguration {

    @SerializedName(value = "enabled")
    private boolean enabled;

    @SerializedName(value = "registration")
    private P2PRegistrationConfig registration = new P2PRegistrationConfig();

    public boolean isEnabled() {
        return enabled;
    }

    public P2PRegistrationConfig getRegistration() {
        return registration;
    }

    public static class P2PRegistrationConfig {
        @SerializedName(value = "url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

}
