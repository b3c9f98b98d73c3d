/*
 * Gson-mapped settings for the RDC feature: the allowed account types, the success and endorsement
 * labels, and a deposit-history shut-off flag.
 */
package com.banking.model.JSON.userConfiguration;

import com.banking.model.JSON.LocalizationLabel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RDCConfiguration implements FeatureConfiguration {

    @SerializedName("accountTypes")
    private List accountTypes;
    @SerializedName("successMessage")
    private LocalizationLabel successMessage;
    @SerializedName("endorsementInstructions")
    private LocalizationLabel endorsementInstructions;
    @SerializedName("depositHistory")
    private DepositHistory depositHistory;

    /**
     * Gson runs this no-argument constructor before filling fields, so keys missing from the JSON
     * keep these non-null defaults; accountTypes has no default and stays null.
     */
    public RDCConfiguration() {
        this.successMessage = new LocalizationLabel();
        this.endorsementInstructions = new LocalizationLabel();
        this.depositHistory = new DepositHistory();
    }

    public List getAccountTypes() {
        return this.accountTypes;
    }

    public LocalizationLabel getSuccessMessage() {
        return this.successMessage;
    }

    public LocalizationLabel getEndorsementInstructions() {
        return this.endorsementInstructions;
    }

    public DepositHistory getDepositHistory() {
        return this.depositHistory;
    }

    public static class DepositHistory {
        boolean shutOffSwitch;

        public boolean isShutOffSwitch() {
            return this.shutOffSwitch;
        }
    }
}
