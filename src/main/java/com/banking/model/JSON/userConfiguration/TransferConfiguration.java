/*
 * Gson-mapped transfer settings, one nested class per feature: success and confirmation labels,
 * loan overpayment options, intra-FI transfers, memo validators, contextual messages per
 * destination account type, and scheduled recurring transfers. Top-level fields get default
 * instances so their getters are non-null when the JSON leaves a section out. Most nested fields
 * have no default, so their lists, maps and strings are null when absent, and booleans are false.
 */
package com.banking.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.banking.model.JSON.LocalizationLabel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class TransferConfiguration implements FeatureConfiguration {

    /**
     * Field initializers run before Gson fills the fields, so each default survives only when its
     * key is missing from the JSON.
     */
    @SerializedName("successMessage")
    private LocalizationLabel mSuccessMessage = new LocalizationLabel();
    @SerializedName("loanOverpayment")
    private LoanOverPaymentConfiguration mLoanOverPayment = new LoanOverPaymentConfiguration();
    @SerializedName("intraFI")
    private IntraFITransferConfiguration mIntraFI = new IntraFITransferConfiguration();
    @SerializedName("memo")
    private TransferMemoConfiguration mTransferMemoConfiguration = new TransferMemoConfiguration();
    @SerializedName("contextualMessages")
    private ContextualMessageConfiguration mContextualMessageConfiguration = new ContextualMessageConfiguration();

    @SerializedName("scheduledRecurringTransfers")
    private ScheduledRecurringTransfersConfiguration mScheduledRecurringTransfersConfiguration = new ScheduledRecurringTransfersConfiguration();

    @SerializedName("confirmationMessage")
    private LocalizationLabel mConfirmationMessage = new LocalizationLabel();

    public LocalizationLabel getSuccessMessage() {
        return mSuccessMessage;
    }

    public LoanOverPaymentConfiguration getLoanOverPayment() {
        return mLoanOverPayment;
    }

    public IntraFITransferConfiguration getIntraFITransfer() {
        return mIntraFI;
    }

    public TransferMemoConfiguration getTransferMemoConfiguration() {
        return mTransferMemoConfiguration;
    }

    public ContextualMessageConfiguration getContextualMessageConfiguration() {
        return mContextualMessageConfiguration;
    }

    public ScheduledRecurringTransfersConfiguration getScheduledRecurringTransfersConfiguration() {
        return mScheduledRecurringTransfersConfiguration;
    }

    public LocalizationLabel getConfirmationMessage() {
        return mConfirmationMessage;
    }

    public static class ContextualMessageConfiguration {

        @SerializedName("enabled")
        private boolean contextMessageEnabled;

        @SerializedName("toAccountMessagesByAccountType")
        private Map<String, ContextualMessageAccountConfiguration> toAccountMessagesByAccountType;

        /**
         * Returns the message for the given destination account type in the supported locale, or
         * null. Example: with a map {"SAVINGS": entry whose message is ""}, asking for "SAVINGS"
         * gives null because empty text is normalized; asking for "CHECKING" gives null because
         * the key is missing.
         */
        public String getContextualMessagesByAccountType(String accountType) {
            String contextualMessage = null;

            // containsKey is checked before get so an unknown account type yields null rather than
            // a lookup on a missing entry.
            if (toAccountMessagesByAccountType != null && toAccountMessagesByAccountType.containsKey(accountType)) {
                contextualMessage = toAccountMessagesByAccountType.get(accountType).getSupportedLocaleMessage();

                if (TextUtils.isEmpty(contextualMessage)) {
                    contextualMessage = null;
                }
            }

            return contextualMessage;
        }

        public boolean isContextMessageEnabled() {
            return contextMessageEnabled;
        }
    }

    /**
     * Reads only the en_US key of the validator's label; any other locales in that JSON object are
     * dropped.
     */
    public static class ValidatorErrorMessages {
        @SerializedName("en_US")
        private String englishErrorMessage;

        public String getEnglishErrorMessage() {
            return this.englishErrorMessage;
        }
    }

    /**
     * Holds a validation pattern string and its error label as delivered; no matching is done
     * here.
     */
    public static class ValidatorConfiguration {

        @SerializedName("pattern")
        private String validatorPattern;

        @SerializedName("label")
        private ValidatorErrorMessages validatorErrorMessages;

        public String getValidatorPattern() {
            return validatorPattern;
        }

        public ValidatorErrorMessages getValidatorErrorMessages() {
            return validatorErrorMessages;
        }
    }

    public static class ScheduledRecurringTransfersConfiguration {

        @SerializedName("enabled")
        private boolean enabled;

        @SerializedName("shouldVerifyFees")
        private boolean verifyFees;

        /**
         * Null when the JSON has no "frequencies" key.
         */
        @SerializedName("frequencies")
        private List<String> frequencies;

        public boolean isSRTEnabled() {
            return enabled;
        }

        public boolean shouldVerifyFees() {
            return verifyFees;
        }

        public List<String> getFrequencies() {
            return frequencies;
        }
    }

    public static class TransferMemoConfiguration {

        @SerializedName("enabled")
        private boolean transferMemoEnabled;

        @SerializedName("scheduledEnabled")
        private boolean scheduledTransferMemoEnabled;

        /**
         * Null when the JSON has no "validators" key, so callers must check before iterating.
         */
        @SerializedName("validators")
        private List<ValidatorConfiguration> validators;

        public boolean isTransferMemoEnabled() {
            return transferMemoEnabled;
        }

        public boolean isScheduledTransferMemoEnabled() {
            return scheduledTransferMemoEnabled;
        }

        public List<ValidatorConfiguration> getValidators() {
            return validators;
        }
    }

    public static class IntraFITransferConfiguration {
        @SerializedName("enabled")
        private boolean enabled;
        @SerializedName("providerType")
        private String providerType;
        @SerializedName("addRecipients")
        private RecipientsURLConfiguration addRecipients;

        public boolean isEnabled() {
            return enabled;
        }

        public String getProviderType() {
            return providerType;
        }

        /**
         * Null when either the "addRecipients" object or its "url" is absent.
         */
        public String getAddRecipientURL() {
            String addRecipientURL = null;
            if (addRecipients != null) {
                addRecipientURL = addRecipients.getUrl();
            }

            return addRecipientURL;
        }
    }

    public static class RecipientsURLConfiguration {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class LoanOverPaymentConfiguration {
        @SerializedName("enabled")
        private boolean enabled;
        @SerializedName("overpaymentOptionsByAccountType")
        private Map<String, Integer> overpaymentOptionsByAccountType;

        public Map<String, Integer> getOverpaymentOptionsByAccountType() {
            return this.overpaymentOptionsByAccountType;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
