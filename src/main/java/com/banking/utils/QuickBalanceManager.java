/*
 * Supports the quick balance feature: switches read from resources, FI configuration and
 * preferences, plus a singleton that runs three remote calls. fetchOAuthToken signs a request with
 * the vault's consumer key pair and the session's OAuth token pair. Its callback stores the
 * returned token under qb_oauth_token and records the outcome in the session. fetchAccounts and
 * setSortOrder then send that stored token together with the saved qb_enabled_id user. Each of
 * those two calls takes an optional listener; without one, its callback keeps the outcome in a
 * public result field for later polling, so listeners and results belong only to the latest
 * request.
 */
package com.banking.utils;

import android.content.Context;

import com.banking.R;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.RequestListener;
import com.banking.apigeeconnectionmodule.api.Session;
import com.banking.apigeeconnectionmodule.api.StringCallback;
import com.banking.apigeeconnectionmodule.api.TransactionListCallback;
import com.banking.config.FiConfigurationProvider;
import com.banking.config.UserConfigurationProvider;
import com.banking.connection.ConnectionFactory;
import com.banking.controller.IFSApplication;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.model.JSON.QuickBalanceAccountOrder;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.JSON.userConfiguration.ApigeeConfiguration;
import com.banking.model.datacontainer.AppSettingsDataContainer;
import com.banking.oauth.OAuthSigner;
import com.banking.oauth.SignatureMethod;
import com.banking.session.SessionState;
import com.google.gson.Gson;

import di.com.commonmodule.model.AccountBalance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helper routines for Quick Balance
 */
public final class QuickBalanceManager {

    // Singleton
    private static QuickBalanceManager instance;

    /**
     * Outcome of the latest fetchAccounts call that completed with no listener; fetchAccounts sets
     * it to null at the start, so null means no outcome yet.
     */
    public AccountsResult accountsResult;

    /**
     * One-shot listener for the current accounts request; AccountsCallback clears it after its
     * first delivery.
     */
    public AccountsListener accountsListener;

    /**
     * Receives the token outcome, 0 when a token arrived and 1 otherwise. Unlike the other
     * listeners, it is not cleared after use.
     */
    public TokenListener tokenListener;

    /**
     * One-shot listener for the current sort-order request; SortOrderCallback clears it after
     * delivery.
     */
    public StatusCallback sortOrderListener;

    /**
     * Outcome of the latest setSortOrder call that completed with no listener; null while the
     * request is pending.
     */
    public SortOrderResult sortOrderResult;

    /**
     * Created lazily, and synchronized so concurrent first calls share one instance; the public
     * listener and result fields are therefore shared by every caller.
     */
    public static synchronized QuickBalanceManager getInstance(){
        if(instance == null){
            instance = new QuickBalanceManager();
        }
        return instance;
    }

    private QuickBalanceManager(){
    }


    public interface AccountsListener {
        void onAccountsResult(ApigeeService.ErrorType status, List<AccountBalance> accounts);
    }

    public interface TokenListener {
        void onTokenResult(int status);
    }

    public interface StatusCallback {
        void onStatus(ApigeeService.ErrorType status);
    }

    /**
     * Polled form of an accounts outcome; accounts is null when status carries an error.
     */
    public final class AccountsResult {
        public List<AccountBalance> accounts;
        public ApigeeService.ErrorType status;
    }

    /**
     * Polled form of a sort-order outcome; there is no payload, only the status.
     */
    public final class SortOrderResult {
        public ApigeeService.ErrorType status;
    }

    /**
     * Sends each accounts outcome to exactly one place: accountsListener if it is set, otherwise
     * the accountsResult field.
     */
    private final class AccountsCallback implements TransactionListCallback {
        @Override
        public void onListResult(ArrayList<AccountBalance> list) {
            if (accountsListener != null) {
                accountsListener.onAccountsResult(ApigeeService.ErrorType.SUCCESS, list);
                // Cleared so the listener fires once; any later outcome is stored in
                // accountsResult instead.
                accountsListener = null;
            } else {
                accountsResult = new AccountsResult();
                accountsResult.accounts = list;
                accountsResult.status = ApigeeService.ErrorType.SUCCESS;
            }
        }

        @Override
        public void onError(ApigeeService.ErrorType errorType) {
            // On error the listener receives the error type with null accounts.
            if (accountsListener != null) {
                accountsListener.onAccountsResult(errorType, null);
                accountsListener = null;
            } else {
                accountsResult = new AccountsResult();
                accountsResult.accounts = null;
                accountsResult.status = errorType;
            }
        }
    }


    /**
     * Same deliver-or-store pattern as AccountsCallback, used for the sort-order request with
     * sortOrderListener and sortOrderResult.
     */
    private final class SortOrderCallback implements RequestListener {
        @Override
        public void onFinished() {
            if (sortOrderListener != null) {
                sortOrderListener.onStatus(ApigeeService.ErrorType.SUCCESS);
                sortOrderListener = null;
            } else {
                sortOrderResult = new SortOrderResult();
                sortOrderResult.status = ApigeeService.ErrorType.SUCCESS;
            }
        }

        @Override
        public void onError(ApigeeService.ErrorType errorType) {
            if (sortOrderListener != null) {
                sortOrderListener.onStatus(errorType);
                sortOrderListener = null;
            } else {
                sortOrderResult = new SortOrderResult();
                sortOrderResult.status = errorType;
            }
        }
    }


    /**
     * Callback used to fetch OAuth2 Token
     */
    private StringCallback oauthCallback = new StringCallback() {
        @Override
        public void onFinished() {
            // Failure path: it sets the session token status to -1 and reports 1. fetchOAuthToken
            // also calls it directly on an immediate failure or an exception.
            SessionState.getInstance().setQbTokenStatus(-1);
            if (tokenListener != null) {
                tokenListener.onTokenResult(1);
            }
        }

        @Override
        public void onResult(String token) {
            // The token is stored before the session status becomes 0, so a listener reacting to 0
            // can already read it from preferences.
            PreferenceStore.putString("qb_oauth_token", token);
            SessionState.getInstance().setQbTokenStatus(0);
            if (tokenListener != null) {
                tokenListener.onTokenResult(0);
            }
        }
    };


    /**
     * Determines whether feature is globally enabled (associate enabled) or not
     *
     * @return true or false
     */
    public static boolean isQuickBalanceEnabled() {
        // Any error while reading the resource leaves the feature reported as off.
        boolean isEnabled = false;
        try {
            isEnabled = DeviceUtils.getBooleanResource(R.bool.qb_enabled);
        } catch (Throwable th) {
            new StringBuilder("isQuickBalanceEnabled exception -").append(th.toString());
            DeviceUtils.checkLogEnabled();
        }
        return isEnabled;
    }

    /**
     * Determines if Quick Balance feature is enabled for the particular FI
     *
     * @return true or false
     */
    public static boolean isQuickBalanceConfigured() {
        // Defaults to true when no FI configuration is loaded, unlike isTransactionsEnabled, which
        // defaults to false.
        boolean val = true;
        FISpecificConfiguration fiConfiguration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
        if (fiConfiguration != null) {
            val = fiConfiguration.getQuickBalance().isQuickBalanceEnabled();
        }
        return val;
    }


    /**
     * Determines if Quick Balance transactions are enabled for the particular FI
     *
     * @return true or false
     */
    public static boolean isTransactionsEnabled() {
        boolean val = false;
        FISpecificConfiguration fiConfiguration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
        if (fiConfiguration != null) {
            val = fiConfiguration.getQuickBalance().getQuickBalanceTransaction().isTransactionsEnabled();
        }
        return val;
    }

    /**
     * Determines whether the Widget is enabled on the device or not
     *
     * @return true or false
     */
    public static boolean isWidgetEnabled() {
        boolean isEnabled = false;
        // The widget is off whenever the global quick balance switch is off, whatever its own
        // resource says.
        if (isQuickBalanceEnabled()) {
            try {
                isEnabled = DeviceUtils.getBooleanResource(R.bool.qb_widget_enabled);
            } catch (Throwable th) {
                DeviceUtils.checkLogEnabled();
            }
        }
        return isEnabled;
    }

    /**
     * Determines whether the wear device is enabled on the device or not
     *
     * @return true or false
     */
    public static boolean isWearEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = DeviceUtils.getBooleanResource(R.bool.wear_enabled);
        } catch (Throwable th) {
            new StringBuilder("isWearEnabled exception -").append(th.toString());
            DeviceUtils.checkLogEnabled();
        }
        return isEnabled;
    }

    /*
     * @return the Mode on which API call should be made based on the logged in user
    */
    public static String getUserMode(){
        // The mode is DEMO_MODE only when the stored quick balance user matches the demo user
        // resource; fetchAccounts and setSortOrder pick their connection by this mode.
        final String demoUserGuid = DeviceUtils.getStringResource(R.string.demo_user_quick_balance_guid);
        final String qbGuid = PreferenceStore.getStringOrDefault("qb_enabled_id", "");

        if(demoUserGuid.equals(qbGuid)){
            return "DEMO_MODE";
        }
        return "REGULAR_MODE";
    }

    public static boolean isQuickBalanceOn() {
        // Checks the key first, so a preference that was never written reads as off.
        return PreferenceStore.containsKey("is_quickbalance_on") && PreferenceStore.getBoolean("is_quickbalance_on");
    }

    public static boolean isEnabledForCurrentUser() {
        // True only when a quick balance user has been saved and it matches the signed-in session
        // user; saveEnabledUser writes that id.
        return (PreferenceStore.containsKey("qb_enabled_id") && SessionState.getInstance().userId.equals(PreferenceStore.getString("qb_enabled_id")));
    }

    public static void saveEnabledUser() {
        PreferenceStore.putString("qb_enabled_id", SessionState.getInstance().userId);
    }


    // Get Access Token from Apigee; the callback stores it under the "qb_oauth_token" key in shared preferences
    public synchronized void fetchOAuthToken() {

        try {
            //app token
            ApigeeConfiguration config = UserConfigurationProvider.getUserConfiguration(ApigeeConfiguration.class);
            // Throws when the Apigee configuration is missing. The catch below absorbs it and
            // reports status 1 through the callback.
            String applicationToken = config.getApplicationToken();

            //  Create a Sesssion object for this request
            Session apigeeSession = new Session(DeviceUtils.getLocalIpAddress(), DeviceUtils.generateUUID(), DeviceUtils.generateUUID());

            // Null when no quick balance user has been saved; the value goes into both the signed
            // path and the request itself.
            String qbEnabledId = PreferenceStore.getStringOrDefault("qb_enabled_id", null);
            // The path to be signed is built from the sso_signature_url resource, filled in with
            // the FI id and the quick balance user.
            String resPath = DeviceUtils.getString(R.string.sso_signature_url, new Object[]{DeviceUtils.getStringResource(R.string.fiid), qbEnabledId});

            Vault keyStore = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
            String consumerKey = keyStore.readValue("ConsumerKey");
            String secret = keyStore.readValue("ConsumerSecret");
            // The session oauthToken and oauthTokenSecret are the OAuth token pair for the HMAC-SHA1
            // signature.
            String accessToken = SessionState.getInstance().oauthToken;
            String tokenSecret = SessionState.getInstance().oauthTokenSecret;

            // The token request carries this signed URL rather than the plain resPath.
            String resPathForOAuth = OAuthSigner.buildAccessUrl(SignatureMethod.HMAC_SHA_1,
                    consumerKey,
                    secret,
                    accessToken,
                    tokenSecret,
                    resPath,
                    1);

            // Mode comes from the demoMode flag here. The account and sort requests use getUserMode
            // instead.
            String connType;
            if (IFSApplication.demoMode) {
                connType = "DEMO_MODE";
            } else {
                connType = "REGULAR_MODE";
            }

            ApigeeService service = ConnectionFactory.createConnection(connType, DeviceUtils.getContext());

            // The token endpoint is the base URL followed by the OAuth2 path resource.
            String urlpath = DeviceUtils.getStringResource(R.string.apigee_base_url) + DeviceUtils.getStringResource(R.string.apigee_oauth2_url);

            ApigeeService.ResultCode resultCode = service.fetchRemoteData(
                    DeviceUtils.getContext(),
                    apigeeSession,
                    DeviceUtils.getStringResource(R.string.intuit_offeringid_val),
                    applicationToken,
                    resPathForOAuth,
                    ApigeeService.BackendType.CBS,
                    urlpath,
                    DeviceUtils.getStringResource(R.string.fiid),
                    qbEnabledId,
                    DeviceUtils.getUserAgent(AppConstants.DeviceType.MOBILE),
                    oauthCallback);

            // An immediate FAILURE is routed through onFinished here so that tokenListener still
            // hears 1 and the session status becomes -1.
            if (resultCode == ApigeeService.ResultCode.FAILURE) {
                oauthCallback.onFinished();
            }
        }

        catch (Exception e) {
            // Exceptions are reported to tokenListener as status 1.
            new StringBuilder("getAuth2TokenAndURL exception -").append(e.toString());
            DeviceUtils.checkLogEnabled();
            oauthCallback.onFinished();
        }
    }

    /**
     * Returns only the immediate result code. The accounts arrive later through AccountsCallback,
     * either to the listener or to accountsResult; a null listener selects the polling path.
     */
    public ApigeeService.ResultCode fetchAccounts(Context context, AccountsListener listener) {
        ApigeeService.ResultCode resultCode = ApigeeService.ResultCode.FAILURE;

        // Reset before sending so a stale result is not taken for this one; a second call also
        // replaces the listener of any earlier pending call.
        accountsResult = null;
        accountsListener = listener;

        ApigeeService service = ConnectionFactory.createConnection(getUserMode(), DeviceUtils.getContext());

        //  Create a Sesssion object for this request
        Session apigeeSession = new Session(DeviceUtils.getLocalIpAddress(), DeviceUtils.generateUUID(), DeviceUtils.generateUUID());

        // Sends the token that the OAuth callback saved, so fetchOAuthToken must have succeeded
        // earlier for a token to be present.
        String accessToken = PreferenceStore.getString("qb_oauth_token");

        String resPath;
        // The path is filled in with the FI id and the quick balance user, then prefixed with the
        // base URL below.
        resPath = DeviceUtils.getString(R.string.get_complete_accounts_url, new Object[]{DeviceUtils.getStringResource(R.string.fiid), PreferenceStore.getString("qb_enabled_id")});

        resPath = DeviceUtils.getStringResource(R.string.apigee_base_url) + resPath;

        AccountsCallback transactionAccountsCallback = new AccountsCallback();

        try {
            String offeringId = DeviceUtils.getStringResource(R.string.intuit_offeringid_val);

            resultCode = service.fetchData(
                    context,
                    apigeeSession,
                    offeringId,
                    accessToken,
                    resPath,
                    DeviceUtils.getStringResource(R.string.fiid),
                    PreferenceStore.getString("qb_enabled_id"),
                    DeviceUtils.getUserAgent(AppConstants.DeviceType.MOBILE),
                    transactionAccountsCallback,
                    true);

        } catch (Exception e) {
            e.toString();
            // When the request throws, resultCode stays at FAILURE and that value is returned.
            DeviceUtils.checkLogEnabled();
        }

        return resultCode;
    }

    /**
     * Posts the new account order as JSON. Like fetchAccounts, it returns only the immediate code
     * and reports completion through SortOrderCallback.
     */
    public ApigeeService.ResultCode setSortOrder(Context context, List<AccountBalance> accounts, StatusCallback listener) {
        ApigeeService.ResultCode resultCode = ApigeeService.ResultCode.FAILURE;

        sortOrderResult = null;
        sortOrderListener = listener;

        ApigeeService service = ConnectionFactory.createConnection(getUserMode(), DeviceUtils.getContext());

        //  Create a Sesssion object for this request
        Session apigeeSession = new Session(DeviceUtils.getLocalIpAddress(), DeviceUtils.generateUUID(), DeviceUtils.generateUUID());

        String accessToken = PreferenceStore.getString("qb_oauth_token");

        String resPath;

        resPath = DeviceUtils.getString(R.string.set_sort_order_url, new Object[]{DeviceUtils.getStringResource(R.string.fiid), PreferenceStore.getString("qb_enabled_id")});

        resPath = DeviceUtils.getStringResource(R.string.apigee_base_url) + resPath;


        QuickBalanceAccountOrder sortPayload = new QuickBalanceAccountOrder();
        sortPayload.addAccounts(accounts);

        final Gson gson = new Gson();
        // Gson turns the order payload built from the given accounts into the request body.
        String postData = gson.toJson(sortPayload);

        SortOrderCallback sortOrderCallback = new SortOrderCallback();

        try {
            String appId = DeviceUtils.getStringResource(R.string.intuit_appid);
            String offeringId = DeviceUtils.getStringResource(R.string.intuit_offeringid_val);

            resultCode = service.sendOfferingRequest(
                    context,
                    apigeeSession,
                    offeringId,
                    appId,
                    accessToken,
                    resPath,
                    DeviceUtils.getStringResource(R.string.fiid),
                    PreferenceStore.getString("qb_enabled_id"),
                    DeviceUtils.getUserAgent(AppConstants.DeviceType.MOBILE),
                    postData,
                    sortOrderCallback);

        } catch (Exception e) {
            e.toString();
            DeviceUtils.checkLogEnabled();
        }

        return resultCode;
    }

    /**
     * Determines whether the RegDD is enabled on the device or not and store value in pref.
     *
     */
    public static void storeRegDdState(){
        // The text is saved only while the RegDD message is displayed; otherwise any earlier
        // reg_dd_text stays stored while the flag below becomes false.
        if (SessionState.getInstance().isRegDDDisplayed()) {
            PreferenceStore.putString("reg_dd_text", AppSettingsDataContainer.getInstance().getRegDDText());
        }
        PreferenceStore.putBoolean("qb_reg_dd_enabled", SessionState.getInstance().isRegDDDisplayed());
    }

    /**
     * @param date String in the "yyyy-MM-dd-hh:mm" format
     * @return the month and day of the date formatted for the locale, or an empty string
     *
     */
    public static String formatDate(String date) {
        // Null or blank input returns an empty string without any parsing.
        if((date == null) || (date.trim().isEmpty())) return "";
        // Parsing uses Locale.US so month names and digits do not follow the device locale.
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd-hh:mm", Locale.US);
        String formattedDate = "";
        try {
            Date inputDate = d.parse(date);
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM d", Locale.US);
            String monthDay = monthDayFormat.format(inputDate);


            // The US "MMM d" text is passed along with the parsed date to
            // DateUtils.formatForLocale, which produces the returned string.
            formattedDate = DateUtils.formatForLocale(inputDate,monthDay);


        } catch (ParseException e) {
            // Input that cannot be parsed yields an empty string.
            DeviceUtils.checkLogEnabled();
        }

        return formattedDate;
    }
}
