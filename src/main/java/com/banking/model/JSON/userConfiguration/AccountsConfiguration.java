/*
 * Holds account-display settings read from JSON: past-due flags, account-number masking (overall
 * and per account type), ACH-id and member-number suppression, a list of suppressed fields, a
 * broker URL template and two labels. Flags absent from the JSON read as false, and the lists
 * default to empty. The two label getters resolve their text at call time. Each prefers a
 * non-empty configured label and otherwise reads an app string resource through DeviceUtils.
 */
package com.banking.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.banking.R;
import com.banking.model.JSON.LocalizationLabel;
import com.banking.utils.DeviceUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration class for Account feature
 */
public class AccountsConfiguration implements FeatureConfiguration {

    // Accounts configuration
    @SerializedName(value = "showPastDue")
    private boolean mShowPastDue;

    @SerializedName(value = "showPastDueWarningIcon")
    private boolean mShowPastDueWarningIcon;

    /**
     * Has no initializer, so it is null when the key is absent.
     */
    @SerializedName(value = "externalBrokerUrlTemplate")
    private String externalBrokerUrlTemplate;

    @SerializedName(value = "maskAccountNumbers")
    private boolean mMaskAccountNumbers;

    @SerializedName(value = "maskAccountNumbersForAccountTypes")
    private List<String> mMaskAccountNumbersForAccountTypes = new ArrayList<String>();

    /**
     * Left null when absent. getOverdraftLimitLabel checks for null before reading it.
     */
    @SerializedName(value = "overdraftLimitLabel")
    private LocalizationLabel mOverdraftLimitLabel;

    /**
     * Being static, this is neither read nor written by Gson.
     */
    public static final String LOAN_PAYOFF_AMOUNT = "payoffamount";

    @SerializedName(value = "interestLabel")
    private LocalizationLabel mInterestLabel;

    @SerializedName(value = "suppressAchId")
    private boolean mSuppressAchId;

    @SerializedName(value = "hideMemberNumber")
    private boolean mHideMemberNumber;

    @SerializedName(value = "suppressedFields")
    private List<String> suppressedFields = new ArrayList<String>();

    public List<String> getSuppressedFields() {
        return suppressedFields;
    }

    public boolean shouldShowPastDue() {
        return mShowPastDue;
    }

    public boolean shouldShowPastDueWarningIcon() {
        return mShowPastDueWarningIcon;
    }

    public String getExternalBrokerUrlTemplate() {
        return this.externalBrokerUrlTemplate;
    }

    public boolean shouldMaskAccountNumbers() {
        return mMaskAccountNumbers;
    }

    public List<String> getMaskAccountNumbersForAccountTypes() {
        return mMaskAccountNumbersForAccountTypes;
    }

    public boolean shouldSuppressAchId() {
        return mSuppressAchId;
    }

    public boolean shouldHideMemberNumber() {
        return mHideMemberNumber;
    }

    public String getInterestLabel() {
        String interestLabel;
        // Use the configured label, if available, otherwise use default label
        if (mInterestLabel != null && !TextUtils.isEmpty(mInterestLabel.getString())) {
            interestLabel = mInterestLabel.getString();
        } else {
            // Reached when the label object is missing or its getString is null or empty, because
            // TextUtils.isEmpty treats null and empty alike.
            interestLabel = DeviceUtils.getStringResource(R.string.account_details_interest_label);
        }
        return interestLabel;
    }

    public String getOverdraftLimitLabel() {
        String overdraftLimitLabel;
        // Use the configured label, if available, otherwise use default label
        if (mOverdraftLimitLabel != null && !TextUtils.isEmpty(mOverdraftLimitLabel.getString())) {
            overdraftLimitLabel = mOverdraftLimitLabel.getString();
        } else {
            overdraftLimitLabel = DeviceUtils.getStringResource(R.string.account_details_overdraft_limit_amount_label);
        }
        return overdraftLimitLabel;
    }

}
