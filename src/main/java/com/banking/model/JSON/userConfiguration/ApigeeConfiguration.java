/*
 * Carries two token strings read from the applicationToken and mcwToken keys. Either getter
 * returns null when its key is absent.
 */
package com.banking.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration class for Apigee
 */
public class ApigeeConfiguration implements FeatureConfiguration {

    @SerializedName(value = "applicationToken")
    private String applicationToken;

    @SerializedName(value = "mcwToken")
    private String mcwToken;

    public String getApplicationToken() {
        return applicationToken;
    }

    public String getMcwApplicationToken() {  return mcwToken; }

}
