/*
 * Builds the request parameter and HTTP header maps sent with service calls, and builds full
 * request URLs from a base URL cached on first use. buildBaseParams supplies the identifying
 * entries shared by signed requests. buildSignedParams adds an OAuth HMAC-SHA1 authorization,
 * signed over the base URL plus method, when the session is logged in, and getPaymentParams layers
 * payment identity fields on top of that. getHeaders builds a separate header map and signs a
 * formatted SSO URL instead. Most keys and fixed values come from string resources, while user,
 * session and token values are read from SessionState at call time.
 */
package com.banking.utils;

import android.text.TextUtils;

import com.banking.R;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.oauth.OAuthException;
import com.banking.oauth.OAuthSigner;
import com.banking.oauth.SignatureMethod;
import com.banking.session.SessionState;
import com.di.mobilesdk.errors.SdkException;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RequestHeaders {

    /**
     * Loaded once from the base_url resource by getOrInitBaseUrl. Every built URL and every
     * signature URL in buildSignedParams starts with it.
     */
    private static String baseUrl;

    /**
     * Plain concatenation with no separator inserted. Base and method must already fit together,
     * for example a base ending in a slash and a method without a leading one.
     */
    public static String buildUrl(final String method) {
        getOrInitBaseUrl();
        return baseUrl + method;
    }

    /**
     * Signs at stage 1, then adds four entries whose keys are resource strings: the fiid resource
     * value, the session user id, the bill pay login id and the bill app token. Session values may
     * be null, and HashMap stores them as is. An exception from signing propagates before any of
     * these are added.
     */
    public static Map<String, String> getPaymentParams(final String path) throws UnknownHostException, OAuthException, VaultException {
        // SSO signing
        final Map<String, String> parameters = buildSignedParams(path, 1);

        final String fiid = DeviceUtils.getStringResource(R.string.intuit_payment_fiid);
        final String urid = DeviceUtils.getStringResource(R.string.intuit_payment_urid);
        final String authToken = DeviceUtils.getStringResource(R.string.intuit_payment_cid);
        final String billAppToken = DeviceUtils.getStringResource(R.string.intuit_payment_app_token);

        parameters.put(fiid, DeviceUtils.getStringResource(R.string.fiid));
        parameters.put(urid, SessionState.getInstance().userId);
        parameters.put(authToken, SessionState.getInstance().billPayLoginId);
        parameters.put(billAppToken, DeviceUtils.getStringResource(R.string.bill_app_token));

        return parameters;
    }

    /**
     * When the session is not logged in, returns only the base parameters with no authorization
     * entry. stage is passed unchanged to OAuthSigner.buildAccessUrl.
     */
    public static Map<String, String> buildSignedParams(final String method, final int stage) throws
    UnknownHostException, OAuthException, VaultException {
        // This call must come first because it also initialises baseUrl, which signatureUrl reads
        // below. Reading baseUrl earlier would produce a URL beginning with the text null.
        final Map<String, String> parameters = buildBaseParams();

        // A null or empty method is rejected only after the base map is built, so an
        // UnknownHostException from buildBaseParams takes precedence.
        if (TextUtils.isEmpty(method)) {
            throw new OAuthException("Missing method input parameters");
        }

        final String signatureUrl = baseUrl + method;

        if (SessionState.getInstance().loggedIn) {
            final String sessionId = DeviceUtils.getStringResource(R.string.intuit_seesionId);
            parameters.put(sessionId, SessionState.getInstance().intuitSessionId);

            // The consumer key and secret are kept in the preferred vault. A closed vault fails
            // the whole call with VaultException instead of returning parameters without
            // authorization.
            final Vault vault = VaultManager.getVault(VaultHelper.getPreferredVaultClass());

            if (!vault.isOpen()) {
                throw new VaultException("Secure Vault Not Open", null);
            } else {
                final String sema2sVal = vault.readValue("ConsumerKey");
                final String sema2sSec = vault.readValue("ConsumerSecret");
                // The signature combines the vault's consumer credentials with the session's OAuth
                // token and secret, computed over the base URL plus method.
                final String authString = OAuthSigner.buildAccessUrl(
                                              SignatureMethod.HMAC_SHA_1,
                                              sema2sVal,
                                              sema2sSec,
                                              SessionState.getInstance().oauthToken,
                                              SessionState.getInstance().oauthTokenSecret,
                                              signatureUrl,
                                              stage);
                final String authorization = DeviceUtils.getStringResource(R.string.authorization);
                parameters.put(authorization, authString);
            }
        }

        return parameters;

    }

    /**
     * Each call puts a freshly generated UUID as the transaction id, so every request carries its
     * own.
     */
    private static Map<String, String> buildBaseParams() throws UnknownHostException {
        getOrInitBaseUrl();
        final Map<String, String> parameters = new HashMap<String, String>();

        try {
            final String intuitTid = DeviceUtils.getStringResource(R.string.intuit_tid);
            parameters.put(intuitTid, DeviceUtils.generateUUID());

            final String intuitAppId = DeviceUtils.getStringResource(R.string.intuit_appid);
            final String intuitAppIdVal = DeviceUtils.getStringResource(R.string.intuit_appid_val);
            parameters.put(intuitAppId, intuitAppIdVal);

            final String intuitOfferingId = DeviceUtils.getStringResource(R.string.intuit_offeringid);
            final String intuitOfferingIdVal = DeviceUtils.getStringResource(R.string.intuit_offeringid_val);
            parameters.put(intuitOfferingId, intuitOfferingIdVal);

            final String clientAppCode = DeviceUtils.getStringResource(R.string.clientAppCode);
            final String clientAppCodeVal = DeviceUtils.getStringResource(R.string.clientAppCode_val);
            parameters.put(clientAppCode, clientAppCodeVal);

            final String userAgent = DeviceUtils.getStringResource(R.string.user_agent);
            parameters.put(userAgent, DeviceUtils.getUserAgent(AppConstants.DeviceType.MOBILE));

            // The check is case-sensitive, so a base URL whose scheme is written in uppercase
            // still takes this branch. When the URL does not start with https, the local IP is
            // required, and having none throws UnknownHostException.
            if (!baseUrl.startsWith("https")) {
                final String originatingIp = DeviceUtils.getStringResource(R.string.intuit_originatingIp);
                final String localIp = DeviceUtils.getLocalIpAddress();

                if (localIp == null) {
                    throw new UnknownHostException();
                } else {
                    parameters.put(originatingIp, localIp);
                }
            }
        } catch (SdkException se) {
            // Any entries put before the SdkException stay in the map, and the partial map is
            // still returned.
            DeviceUtils.checkLogEnabled();
        }

        return parameters;
    }

    /**
     * Unlike buildSignedParams, this always attempts signing, whatever the login state and without
     * checking vault.isOpen. The guid and originating IP headers are skipped when their values are
     * null.
     */
    public static Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<String, String>();
        final String connKey = "Connection";
        final String connKeepAlive = "Keep-Alive";
        headers.put(connKey, connKeepAlive);

        final String guid = "guid";
        if (SessionState.getInstance().userId != null) {
            headers.put(guid, SessionState.getInstance().userId);
        }

        final String originatingIp = DeviceUtils.getLocalIpAddress();
        final String originatingIpHeader = DeviceUtils.getStringResource(R.string.intuit_originatingIp);
        if (originatingIp != null) {
            headers.put(originatingIpHeader, originatingIp);
        }

        final String fiid = DeviceUtils.getStringResource(R.string.fiid);
        headers.put("diid", fiid);

        final String intuitLoggingId = "intuit_tid";
        headers.put(intuitLoggingId, DeviceUtils.generateUUID());

        final String contentTypeKey = "Content-Type";
        final String contentTypeValue = "text/plain";
        headers.put(contentTypeKey, contentTypeValue);

        final String appId = DeviceUtils.getStringResource(R.string.intuit_appid);
        final String appIdVal = DeviceUtils.getStringResource(R.string.intuit_appid_val);
        headers.put(appId, appIdVal);

        final String offerId = DeviceUtils.getStringResource(R.string.intuit_offeringid);
        final String offerIdVal = DeviceUtils.getStringResource(R.string.intuit_offeringid_val);
        headers.put(offerId, offerIdVal);

        final String acceptLanguage = DeviceUtils.getStringResource(R.string.accept_language);
        // Only the language code is sent; a locale for English in Canada, for example, sends en.
        final Locale currLocale = DeviceUtils.getSupportedLocale();
        final String acceptLanguageValue = currLocale.getLanguage();
        headers.put(acceptLanguage, acceptLanguageValue);

        final Vault vault = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
        String authString;
        try {
            final String sema2sVal = vault.readValue("ConsumerKey");
            final String sema2sSec = vault.readValue("ConsumerSecret");
            // Signs the sso_signature_url resource, formatted with the fiid and the user id, at
            // stage 0. The authorization, user-agent and session id headers are put only after
            // signing succeeds, so any exception while reading the vault or signing drops all
            // three while the remaining headers are still returned.
            authString = OAuthSigner.buildAccessUrl(
                             SignatureMethod.HMAC_SHA_1,
                             sema2sVal,
                             sema2sSec,
                             SessionState.getInstance().oauthToken,
                             SessionState.getInstance().oauthTokenSecret,
                             DeviceUtils.getString(R.string.sso_signature_url,
                                             new Object[]{fiid,
                                             SessionState.getInstance().userId}),
                             0);

            final String authorization = "Authorization";
            headers.put(authorization, authString);

            final String userAgent = "user-agent";
            headers.put(userAgent, DeviceUtils.getUserAgent(AppConstants.DeviceType.MOBILE));

            final String sessionId = "intuit_sessionId";
            headers.put(sessionId, SessionState.getInstance().intuitSessionId);
        } catch (Exception e) {
            final String error = e.getMessage();
            new StringBuilder("Error getting authorization string for SSO: ").append(error);
            DeviceUtils.checkLogEnabled();
        }

        return headers;
    }

    /**
     * Caches on first use, so later calls keep the first value. Callers ignore the return value
     * and read the field directly.
     */
    private static String getOrInitBaseUrl() {
        if (baseUrl == null) {
            baseUrl = DeviceUtils.getStringResource(R.string.base_url);
        }

        return baseUrl;
    }
}
