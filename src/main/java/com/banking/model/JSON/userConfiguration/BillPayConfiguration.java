/*
 * Holds bill-pay settings read from JSON: shut-off switches, registration and e-bill enrollment
 * addresses, payment amount limits, a memo validation pattern, automatic payment amount types and
 * a set of capability flags. The capability flags are Boolean objects rather than primitives, so a
 * missing key stays null, which lets isCompleteConfigurationReceived tell an absent flag from a
 * false one. Nested objects default to fresh instances, so their getters return non-null values
 * when their keys are missing. postDeSerialization replaces a memo pattern that fails the regex
 * check with the built-in one.
 */
package com.banking.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.banking.model.JSON.LocalizationLabel;
import com.banking.model.JSON.PostConversionAdapterFactory;
import com.banking.utils.DeviceUtils;
import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration class for BillPay feature
 */
public class BillPayConfiguration implements PostConversionAdapterFactory.IPostConvertible, FeatureConfiguration {

    // Payment amount types
    public static final String PAYMENT_AMOUNT_TYPE_DUE_AMOUNT = "DUE";
    /**
     * These type codes are static, so Gson neither reads nor writes them.
     */
    public static final String PAYMENT_AMOUNT_TYPE_PAY_FULL = "FULL_BALANCE";
    public static final String PAYMENT_AMOUNT_TYPE_CUSTOM_RULE = "CUSTOM_RULE";
    public static final String PAYMENT_AMOUNT_TYPE_PAY_MINIMUM = "MINIMUM_DUE";
    public static final String PAYMENT_AMOUNT_TYPE_FIXED_AMOUNT = "FIXED";
    private static final String TAG = "BillPayConfiguration";

    /**
     * Top-level switch, false when absent. The add-payee section carries its own separate switch.
     */
    @SerializedName(value = "shutOffSwitch")
    private boolean mShutOffSwitch;

    /**
     * Kept as a string and parsed only in getEBillEnrollmentScriptURL.
     */
    @SerializedName(value = "eBillEnrollmentScriptURL")
    private String mEBillEnrollmentScriptURL;

    @SerializedName(value = "successMessage")
    private LocalizationLabel mSuccessMessage = new LocalizationLabel();

    @SerializedName(value = "registration")
    private BillPayRegistrationConfig mRegistration = new BillPayRegistrationConfig();

    @SerializedName(value = "addPayee")
    private BillPayAddPayeeConfig mAddPayee = new BillPayAddPayeeConfig();

    @SerializedName(value = "payment")
    private BillPaymentRulesConfig mRules = new BillPaymentRulesConfig();

    @SerializedName(value = "memo")
    private MemoConfiguration mMemoConfiguration = new MemoConfiguration();

    @SerializedName(value = "automaticPaymentAmountTypes")
    private List<String> mAutomaticPaymentAmountTypes = new ArrayList<String>();

    @SerializedName(value = "paymentDateModel")
    private String mPaymentDateModel;

    /**
     * This flag and the capability flags below stay null when their key is absent, so code that
     * unboxes the getters' results must handle null.
     */
    @SerializedName(value = "requiresPayeePhoneNumber")
    private Boolean mRequiresPayeePhoneNumber;

    @SerializedName(value = "supportsDifferentLastPaymentAmount")
    private Boolean mSupportsDifferentLastPaymentAmount;

    @SerializedName(value = "supportsFixedNumberOfPayments")
    private Boolean mSupportsFixedNumberOfPayments;

    @SerializedName(value = "supportsMultiplePaymentRules")
    private Boolean mSupportsMultiplePaymentRules;

    @SerializedName(value = "supportsEditablePaymentRuleEmail")
    private Boolean mSupportsEditablePaymentRuleEmail;

    @SerializedName(value = "supportsPaymentEndDate")
    private Boolean mSupportsPaymentEndDate;

    @SerializedName(value = "supportsExpeditedPaymentOptions")
    private Boolean mSupportsExpeditedPaymentOptions;

    @SerializedName(value = "supportsPaymentDateBeforeDueDate")
    private Boolean mSupportsPaymentDateBeforeDueDate;

    @SerializedName(value = "supportsPaymentDateOnDueDate")
    private Boolean mSupportsPaymentDateOnDueDate;

    public LocalizationLabel getSuccessMessage() {
        return mSuccessMessage;
    }

    public boolean isShutOffSwitch() {
        return mShutOffSwitch;
    }

    public BillPayRegistrationConfig getRegistration() {
        return mRegistration;
    }

    public BillPayAddPayeeConfig getAddPayee() {
        return mAddPayee;
    }

    public BillPaymentRulesConfig getRules() {
        return mRules;
    }

    public String getPaymentDateModel(){
        return mPaymentDateModel;
    }

    /**
     * Returns null whenever the stored string cannot be parsed as a URL.
     */
    public URL getEBillEnrollmentScriptURL() {
        URL ebillURL = null;
        try {
            ebillURL = new URL(mEBillEnrollmentScriptURL);
        } catch (MalformedURLException e) {
            e.getMessage();
            DeviceUtils.checkLogEnabled();
        }
        return ebillURL;
    }

    /**
     * Reads through the memo object and its validators, both created with defaults, so the default
     * pattern comes back when the JSON has no memo section.
     */
    public String getMemoValidatorPattern() {
        return mMemoConfiguration.getValidators().getPattern();
    }

    public List<String> getAutomaticPaymentAmountTypes() {
        return mAutomaticPaymentAmountTypes;
    }

    public Boolean requiresPayeePhoneNumber(){
        return mRequiresPayeePhoneNumber;
    }

    public Boolean supportsDifferentLastPaymentAmount(){
        return mSupportsDifferentLastPaymentAmount;
    }

    public Boolean supportsFixedNumberOfPayments(){
        return mSupportsFixedNumberOfPayments;
    }

    public Boolean supportsMultiplePaymentRules(){
        return mSupportsMultiplePaymentRules;
    }

    public Boolean supportsEditablePaymentRuleEmail(){
        return mSupportsEditablePaymentRuleEmail;
    }

    public Boolean supportsPaymentEndDate(){
        return mSupportsPaymentEndDate;
    }

    /**
     * Backed by the supportsPaymentDateBeforeDueDate key.
     */
    public Boolean supportsDaysBeforeDueDate(){
        return mSupportsPaymentDateBeforeDueDate;
    }

    /**
     * Backed by the supportsPaymentDateOnDueDate key.
     */
    public Boolean supportsOnDueDate(){
        return mSupportsPaymentDateOnDueDate;
    }

    public Boolean supportsExpeditedPaymentOptions(){
        return mSupportsExpeditedPaymentOptions;
    }

    /**
     * Returns true only when the date model is a non-empty string, all nine Boolean flags are
     * present and at least one automatic amount type is listed. The flags' true or false values
     * don't matter. For example, JSON that sets every flag to false but omits
     * supportsPaymentEndDate yields false.
     */
    public boolean isCompleteConfigurationReceived() {
        return !TextUtils.isEmpty(mPaymentDateModel) &&
                mRequiresPayeePhoneNumber != null && mSupportsDifferentLastPaymentAmount != null &&
                mSupportsFixedNumberOfPayments != null && mSupportsMultiplePaymentRules != null &&
                mSupportsEditablePaymentRuleEmail != null && mSupportsPaymentDateBeforeDueDate != null &&
                mSupportsPaymentDateOnDueDate != null && mSupportsPaymentEndDate != null &&
                !mAutomaticPaymentAmountTypes.isEmpty() && mSupportsExpeditedPaymentOptions != null;
    }

    @Override
    public void postDeSerialization() {
        // Fall back to the default memo pattern if the configured one is not a valid regex
        if (!DeviceUtils.isValidRegex(getMemoValidatorPattern())) {
            // This is the same literal as the Validator field default. Keep the two in step so
            // that an invalid configured pattern behaves like one that was never sent.
            mMemoConfiguration.getValidators().setPattern("^[a-zA-Z0-9-)(.$ %=+]{0,50}$");
        }
    }

    /**
     * Mirrors the JSON nesting memo.validators.pattern. The pattern is reached only through the
     * outer class's getter and postDeSerialization.
     */
    private static class MemoConfiguration {
        @SerializedName(value = "validators")
        private Validator mValidators = new Validator();

        /**
         * @return the mValidators
         */
        public Validator getValidators() {
            return mValidators;
        }

        static class Validator {
            /**
             * The default accepts zero to fifty characters drawn from letters, digits, space and a
             * few punctuation marks. A value from the JSON replaces it before postDeSerialization
             * checks it.
             */
            @SerializedName(value = "pattern")
            private String mPattern = "^[a-zA-Z0-9-)(.$ %=+]{0,50}$";

            /**
             * @return the mPattern
             */
            public String getPattern() {
                return mPattern;
            }

            /**
             * @param mPattern
             *            the mPattern to set
             */
            public void setPattern(String mPattern) {
                this.mPattern = mPattern;
            }
        }
    }

    public static class BillPayAddPayeeConfig {
        @SerializedName(value = "shutOffSwitch")
        private boolean shutOffSwitch;

        /**
         * Gson can call this non-public no-argument constructor, which leaves shutOffSwitch false
         * unless the JSON sets it.
         */
        BillPayAddPayeeConfig() {
        }

        public boolean isShutOffSwitch() {
            return shutOffSwitch;
        }
    }

    public static class BillPayRegistrationConfig {
        @SerializedName("url")
        private String url;

        /**
         * url has no initializer, so it is null when the key is absent.
         */
        BillPayRegistrationConfig() {
        }

        public String getUrl() {
            return this.url;
        }
    }

    public enum BillPayPaymentModel {
        DELIVER_BY,
        SEND_ON
    }

    /**
     * Amount limits are held as strings. The defaults "1.00" and "99999.99" stand when the keys
     * are absent.
     */
    public static class BillPaymentRulesConfig {
        @SerializedName("maximum")
        private String maximum = "99999.99";

        @SerializedName("minimum")
        private String minimum = "1.00";

        BillPaymentRulesConfig() {
        }

        public String getMaximum() {
            return this.maximum;
        }

        public String getMinimum() {
            return this.minimum;
        }
    }

}
