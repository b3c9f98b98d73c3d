/*
 * Reads whether mobile cash is enabled and its maximum withdrawal amount, which default to false
 * and 0 when absent. withdrawalAmount starts as its own instance, so getWithdrawalAmount is
 * non-null without that key.
 */
package com.banking.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration class for MobileCash feature
 */
public class MobileCashConfiguration implements FeatureConfiguration {

    @SerializedName(value = "enabled")
    private boolean enabled;

    @SerializedName(value = "withdrawalAmount")
    private WithdrawalAmount withdrawalAmount = new WithdrawalAmount();

    public boolean isEnabled() {
        return enabled;
    }

    public WithdrawalAmount getWithdrawalAmount() {
        return withdrawalAmount;
    }

    public static class WithdrawalAmount {
        @SerializedName(value = "maximum")
        private int maximum;

        public int getMaximum() {
            return maximum;
        }
    }

}
