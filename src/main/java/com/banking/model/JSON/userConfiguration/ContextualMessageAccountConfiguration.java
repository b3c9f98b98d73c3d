package com.banking.model.JSON.userConfiguration;

import com.banking.model.JSON.LocalizationLabel;
import com.banking.utils.DeviceUtils;
import com.google.gson.annotations.SerializedName;

public class ContextualMessageAccountConfiguration implements FeatureConfiguration {

    @SerializedName(value = "label")
    private LocalizationLabel label = new LocalizationLabel();

    /**
     * Returns the label text for the locale DeviceUtils reports as supported; label defaults to an
     * empty LocalizationLabel when absent.
     */
    public String getSupportedLocaleMessage() {
        return label.getStringForLocale(DeviceUtils.getSupportedLocale());
    }

}
