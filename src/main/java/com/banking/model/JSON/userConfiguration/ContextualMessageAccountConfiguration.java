package com.banking.model.JSON.userConfiguration;

import com.banking.model.JSON.LocalizationLabel;
import com.banking.utils.AppUtils;
import com.google.gson.annotations.SerializedName;

public class ContextualMessageAccountConfiguration implements FeatureConfiguration {

    @SerializedName(value = "label")
    private LocalizationLabel label = new LocalizationLabel();

    /**
     * Returns the label text for the locale AppUtils reports as supported; label defaults to an
     * empty LocalizationLabel when absent.
     */
    public String getSupportedLocaleMessage() {
        return label.getStringForLocale(AppUtils.getSupportedLocale());
    }

}
