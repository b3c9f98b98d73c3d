/*
 * Maps account types and account categories to lists of alert event type strings, alongside a
 * default list. None of the fields has an initializer, so each getter may return null when its key
 * is missing. hasDefaults is true only for a non-null, non-empty default list.
 */
package com.banking.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AlertsConfiguration implements FeatureConfiguration {

    @SerializedName(value = "default")
    private List<String> defaultEventTypes;

    @SerializedName(value = "alertsByAccountType")
    private Map<String, List<String>> alertsByAccountType;

    @SerializedName(value = "alertsByAccountCategory")
    private Map<String, List<String>> alertsByCategory;

    public List<String> getDefaultEventTypes() {
        return defaultEventTypes;
    }

    public Map<String, List<String>> getAlertsByAccountType() {
        return alertsByAccountType;
    }

    public Map<String, List<String>> getAlertsByCategory() {
        return alertsByCategory;
    }

    public boolean hasDefaults(){
        return defaultEventTypes != null && defaultEventTypes.size() > 0;
    }

}
