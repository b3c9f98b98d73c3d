/*
 * Builds the request for an auth token when logging in with an alternate method. The body is the
 * AuthTokenAlternateInfoObj serialized to XML, the URL matches the one AuthTokenRequest uses, and
 * the reply goes to an MFAHandler. The header is the base header without the state-handle entry,
 * plus a consumer key read from the fingerprint or eyeprint vault. The stored preferred login mode
 * decides which vault is used.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.oauth.OAuthException;
import com.banking.keystore.EyeprintVault;
import com.banking.keystore.FingerprintVault;
import com.banking.keystore.VaultManager;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.MFAHandler;
import com.banking.model.request.beans.AuthTokenAlternateInfoObj;
import com.banking.utils.PreferenceStore;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class AuthTokenAlternateRequest extends MFABaseRequest {

    public AuthTokenAlternateRequest() {
        setMethodType(1);
    }

    @Override
    public String getPostXmlData() throws Exception {
        final AuthTokenAlternateInfoObj infoObj = (AuthTokenAlternateInfoObj) mBaseInfoObj;
        serialize(infoObj);
        DeviceUtils.checkLogEnabled();
        return serialize(infoObj);
    }

    @Override
    public BaseHandler getResponseHandler( String statusCode) {
        return new MFAHandler();
    }

    @Override
    public Map<String, String> getHeader()
            throws UnknownHostException, OAuthException, VaultException {
        Map<String, String> headers = super.getHeader();
        // Drops the state-handle entry, as AuthTokenRequest also does.
        headers.remove(DeviceUtils.getStringResource(R.string.intuit_ifs_statehandle));

        // Any mode other than these two adds no consumer key header.
        if(PreferenceStore.getString("preferred_login_mode").equals("fingerprint_login")){
            headers.put("di_consumerkey", VaultManager.getVault(FingerprintVault.class).
                                    readValue("ConsumerKey"));
        } else if (PreferenceStore.getString("preferred_login_mode").
                equals("eyeprint_login")){
            headers.put("di_consumerkey", VaultManager.getVault(EyeprintVault.class).
                    readValue("ConsumerKey"));
        }

        return headers;
    }

    @Override public String getURL() {
        new StringBuilder().append(mStrBaseUrl)
                .append(DeviceUtils.getString(R.string.retrieve_auth_token_v5, new Object[] { DeviceUtils.getStringResource(R.string.fiid) }));
        DeviceUtils.checkLogEnabled();
        // Returns the base URL plus the token template filled with the institution id.
        return mStrBaseUrl + DeviceUtils.getString(R.string.retrieve_auth_token_v5, new Object[] { DeviceUtils.getStringResource(R.string.fiid) });
    }

}
