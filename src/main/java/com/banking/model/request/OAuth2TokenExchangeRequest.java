/*
 * Exchanges the session's OAuth credentials for a token from a separate gateway. getURL joins two
 * string resources instead of using mStrBaseUrl. getPostXmlData signs an access URL with
 * HMAC-SHA1, using consumer credentials from the vault and the session's token pair. getHeader
 * assembles identifiers and Basic authorization, and MCWAuthTokenHandler reads the reply. Method
 * type 1, content type text/html and a 30 second timeout are fixed by overrides rather than set in
 * a constructor.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.config.UserConfigurationProvider;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.mcw.McwTransaction;
import com.banking.model.JSON.userConfiguration.ApigeeConfiguration;
import com.banking.model.handlers.MCWAuthTokenHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.OAuth2TokenExchangeInfoObj;
import com.banking.oauth.OAuthException;
import com.banking.oauth.OAuthSigner;
import com.banking.oauth.SignatureMethod;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class OAuth2TokenExchangeRequest extends BaseRequestCreator {

    private static final String  CONTENT_TYPE         = "text/html";
    private static final String  OAUTH2_GRANT_TYPE    = "password";

    @Override
    public String getURL() {
        // The base URL and path come only from resources, so mStrBaseUrl has no effect on this
        // request.
        String apigeeBaseUrl    = DeviceUtils.getStringResource(R.string.apigee_base_url);
        String oauth2Url        = DeviceUtils.getStringResource(R.string.apigee_oauth2_url);

        String url = apigeeBaseUrl + oauth2Url;
        return url;
    }

    @Override
    public String getPostXmlData() throws Exception {
        // The parameter URL is the SSO signature template formatted with the fiid resource and the
        // session userId. It goes to the signer along with both credential pairs.
        String oauthParamsUrl   = DeviceUtils.getString(R.string.sso_signature_url, DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId);

        // The consumer key and consumer secret are read from the preferred vault on every call.
        Vault vault             = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
        String consumerKey      = vault.readValue("ConsumerKey");
        String consumerSecret   = vault.readValue("ConsumerSecret");

        // The body is a signed access URL carrying the session OAuth token and secret, not XML.
        String url = OAuthSigner.buildAccessUrl(SignatureMethod.HMAC_SHA_1,
                                                consumerKey,
                                                consumerSecret,
                                                SessionState.getInstance().oauthToken,
                                                SessionState.getInstance().oauthTokenSecret,
                                                oauthParamsUrl,
                                                1);
        return url;
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new MCWAuthTokenHandler();
    }

    @Override
    public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException {
        // The info object must hold a transaction; its atmId is sent as the AtmId header.
        McwTransaction          transaction                 = ((OAuth2TokenExchangeInfoObj)mBaseInfoObj).getTransaction();
        ApigeeConfiguration     apigeeConfiguration         = UserConfigurationProvider.getUserConfiguration(ApigeeConfiguration.class);
        String                  applicationToken            = apigeeConfiguration.getMcwApplicationToken();

        // A fresh map is built instead of calling super.getHeader, so these seven entries are the
        // only headers. di_tid gets a new UUID on each call.
        Map<String, String> params = new HashMap<String, String>();
        params.put("di_fiid",      DeviceUtils.getStringResource(R.string.fiid));
        params.put("di_ficustomer", SessionState.getInstance().userId);
        params.put("di_tid",       DeviceUtils.generateUUID());
        params.put("AtmId",        transaction.atmId);
        params.put("offering_id",  DeviceUtils.getStringResource(R.string.intuit_offeringid_val));

        // Uses the Basic scheme with the application token from the user configuration; the grant
        // type is the fixed password value.
        params.put("Authorization", "Basic " + applicationToken);
        params.put("grant_type", OAUTH2_GRANT_TYPE);

        return params;
    }

    @Override
    public String getTidHeaderName() {
        return DeviceUtils.getStringResource(R.string.di_tid);
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public int getMethodType() {
        // Returned directly rather than set through setMethodType, so this class needs no
        // constructor.
        return 1;
    }

    @Override
    public int getNetworkTimeout() {
        return 30 * 1000; //30 secs;
    }

}
