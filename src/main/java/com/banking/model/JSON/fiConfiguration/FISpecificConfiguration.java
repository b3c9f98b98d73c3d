/*
 * Models the institution-specific settings section. It covers contact phone and email, website,
 * MFA terms, privacy policy, registration, adaptive conversion and secondary disclosure URLs, app
 * ratings, eyeprint and fingerprint about-labels, quick balance options, credential recovery and
 * per-locale error code messages. Every nested object except the error code map is created in a
 * field initializer, so a missing JSON key leaves a usable default; flags then read false and URL
 * strings null. Phone and email have package-private setters, which FIConfigurationDataContainer
 * uses to fill them from navigation links after parsing.
 */
package com.banking.model.JSON.fiConfiguration;

import android.text.TextUtils;

import com.banking.model.JSON.LocalizationLabel;
import com.banking.utils.DeviceUtils;
import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class FISpecificConfiguration implements FIConfiguration {

    private final static String TAG = "FISpecificConfiguration";

    /**
     * class for the phone info data
     */
    public static class Phone {
        /**
         * Stays null until it is set, either from parsed data or from a tel navigation link.
         */
        private String phoneNumber;
        /**
         * Starts as an empty LocalizationLabel, so reading it before anything is set yields an
         * empty map rather than null.
         */
        private LocalizationLabel label = new LocalizationLabel();

        public String getPhoneNumber() {
            return phoneNumber;
        }

        /**
         * Package-private so that only code in this package, such as the post-parse step in
         * FIConfigurationDataContainer, can change the number.
         */
        void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public LocalizationLabel getLabel() {
            return label;
        }

        void setLabel(LocalizationLabel label) {
            this.label = label;
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so an empty number still counts as unset
         * and can be replaced by a tel link.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(phoneNumber);
        }
    }

    /**
     * class for the email info data
     */
    public static class Email {
        /**
         * Filled like the phone number, but from a mailto link. isValid likewise treats null or ""
         * as no address.
         */
        private String address;
        private LocalizationLabel label = new LocalizationLabel();

        public String getAddress() {
            return address;
        }

        void setAddress(String address) {
            this.address = address;
        }

        public LocalizationLabel getLabel() {
            return label;
        }

        void setLabel(LocalizationLabel label) {
            this.label = label;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(address);
        }
    }

    @SerializedName("website")
    private Website website = new Website();

    /**
     * These two fields have no SerializedName annotation, unlike the other sections. Their
     * instances are the ones later filled from navigation links.
     */
    private Phone phone = new Phone();
    private Email email = new Email();

    /**
     * The query parameters are kept as one raw string and are not combined with url anywhere in
     * this class.
     */
    public static class Website {
        @SerializedName("queryParameters")
        private String queryParameters;

        @SerializedName("label")
        private LocalizationLabel label = new LocalizationLabel();

        @SerializedName("url")
        private String url;

        public String getQueryParameters() {
            return queryParameters;
        }

        public LocalizationLabel getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class MFA {

        public static class TermsAndConditions {
            @SerializedName("url")
            private String url;

            public String getUrl() {
                return url;
            }
        }

        @SerializedName("termsAndConditions")
        TermsAndConditions termsAndConditions = new TermsAndConditions();

        public TermsAndConditions getTermsAndConditions() {
            return termsAndConditions;
        }
    }

    public static class PrivacyPolicy {
        @SerializedName("label")
        private LocalizationLabel label = new LocalizationLabel();

        @SerializedName("url")
        private String url;

        public LocalizationLabel getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class MobileRegistration {

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class AdaptiveConversion {

        @SerializedName("url")
        private String mUrl;

        /**
         * Builds a new java.net.URL from the stored string on each call. A string the URL
         * constructor rejects with MalformedURLException makes the method return null, so callers
         * must check the result.
         */
        public URL getUrl() {

            URL returnValue = null;

            try {
                returnValue = new URL(mUrl);
            } catch (MalformedURLException e) {
                e.getMessage();
                DeviceUtils.checkLogEnabled();
            }

            return returnValue;
        }
    }

    public static class AppRatings {
        @SerializedName("enabled")
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class SecondaryDisclosure {
        @SerializedName("url")
        private String mUrl;

        /**
         * Same conversion as AdaptiveConversion.getUrl: a fresh URL object on each call, or null
         * when the string is malformed.
         */
        public URL getUrl() {
            URL returnValue = null;

            try {
                returnValue = new URL(mUrl);
            } catch (MalformedURLException e) {
                e.getMessage();
                DeviceUtils.checkLogEnabled();
            }

            return returnValue;
        }
    }

    public static class EyeprintId {
        @SerializedName("aboutLabel")
        private LocalizationLabel label = new LocalizationLabel();

        public LocalizationLabel getLabel() {
            return label;
        }
    }

    /**
     * A master flag plus nested transaction, disclaimer and widget objects. Each of these reads as
     * disabled, or as an empty label, when its key is absent.
     */
    public static class QuickBalance {
        @SerializedName("enabled")
        private boolean qbEnabled;

        @SerializedName("transactions")
        QBTransaction qbTransaction = new QBTransaction();

        @SerializedName("disclaimer")
        QBDisclaimer qbDisclaimer = new QBDisclaimer();

        @SerializedName("widget")
        QBWidget qbwidget = new QBWidget();

        public boolean isQuickBalanceEnabled() {
            return qbEnabled;
        }

        public QBTransaction getQuickBalanceTransaction() {
            return qbTransaction;
        }

        public QBDisclaimer getQuickBalanceDisclaimer() {
            return qbDisclaimer;
        }

        public QBWidget getQuickBalanceWidget() {
            return qbwidget;
        }
    }

    public static class QBTransaction {
        @SerializedName("enabled")
        private boolean tEnabled;

        public boolean isTransactionsEnabled() {
            return tEnabled;
        }
    }

    public static class QBDisclaimer {
        @SerializedName("label")
        private LocalizationLabel label = new LocalizationLabel();

        public LocalizationLabel getQBDisclaimerLabel() {
            return label;
        }
    }

    public static class QBWidget {
        @SerializedName("enabled")
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class FingerPrint {
        @SerializedName("aboutLabel")
        private LocalizationLabel label = new LocalizationLabel();

        public LocalizationLabel getLabel() {
            return label;
        }
    }

    /**
     * The flag reads false and the URL null when the credentialRecovery key or its fields are
     * missing.
     */
    public static class CredentialRecovery {
        @SerializedName("enabled")
        private boolean credentialRecoveryEnabled;

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public boolean isCredentialRecoveryEnabled() {
            return credentialRecoveryEnabled;
        }
    }

    /**
     * Each of these sections is bound from its named key and starts as an empty object, so its
     * getter never returns null unless the JSON sets that key to null.
     */
    @SerializedName("mfa")
    private MFA mfa = new MFA();

    @SerializedName("privacyPolicy")
    private PrivacyPolicy privacyPolicy = new PrivacyPolicy();

    @SerializedName("mobileRegistration")
    private MobileRegistration mobileRegistration = new MobileRegistration();

    @SerializedName("adaptiveConversion")
    private AdaptiveConversion adaptiveConversion = new AdaptiveConversion();

    @SerializedName("appRatings")
    private AppRatings appRatings = new AppRatings();

    @SerializedName("secondaryDisclosure")
    private SecondaryDisclosure secondaryDisclosure = new SecondaryDisclosure();

    @SerializedName("eyeprintId")
    private EyeprintId eyeprintId = new EyeprintId();

    @SerializedName("quickBalance")
    private QuickBalance quickBalance = new QuickBalance();

    @SerializedName("androidFingerprint")
    private FingerPrint fingerPrint = new FingerPrint();

    @SerializedName("credentialRecovery")
    private CredentialRecovery mCredentialRecovery = new CredentialRecovery();

    /**
     * Returns the live instance, so changes made through its setters alter this configuration
     * directly.
     */
    public Phone getPhone() {
        return phone;
    }

    void setPhone(Phone phone) {
        this.phone = phone;
    }

    public Email getEmail() {
        return email;
    }

    void setEmail(Email email) {
        this.email = email;
    }

    public Website getWebsite() {
        return website;
    }

    public MFA getMfa() {
        return mfa;
    }

    public PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    public MobileRegistration getMobileRegistration() {
        return mobileRegistration;
    }

    public AdaptiveConversion getAdaptiveConversion() {
        return adaptiveConversion;
    }

    public AppRatings getAppRatings() {
        return appRatings;
    }

    public SecondaryDisclosure getSecondaryDisclosure() {
        return secondaryDisclosure;
    }

    public EyeprintId getEyeprintId() {
        return eyeprintId;
    }

    public QuickBalance getQuickBalance() {
        return quickBalance;
    }

    public FingerPrint getFingerPrint() {
        return fingerPrint;
    }

    public CredentialRecovery getCredentialRecovery() {
        return mCredentialRecovery;
    }

    /**
     * The error code message label this map contains the supported locales as
     * key and maps the label
     */
    @SerializedName("errorCodeMessages")
    private Map<String, LocalizationLabel> mErrorCodeMessages;

    /**
     * Looks up the label set for one language tag by exact key match. The tag is not normalized
     * here, so en-US and en_US are different keys.
     */
    public LocalizationLabel getSupportedLocaleErrorCodeLabel(String languageTag) {

        // The map is null when errorCodeMessages was absent from the JSON. That case and a missing
        // tag both return null.
        if (mErrorCodeMessages != null && mErrorCodeMessages.containsKey(languageTag)) {

            return mErrorCodeMessages.get(languageTag);
        } else {
            return null;
        }
    }
}
