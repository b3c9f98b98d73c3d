/*
 * Builds the request for an auth token. The body is the AuthTokenInfoObj serialized to XML, the
 * URL is the base URL plus the token template filled with the institution id, and the reply goes
 * to an MFAHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.oauth.OAuthException;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.MFAHandler;
import com.banking.model.request.beans.AuthTokenInfoObj;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class AuthTokenRequest extends MFABaseRequest {

    public AuthTokenRequest() {
        setMethodType(1);
    }

    @Override
    public String getPostXmlData() throws Exception {
        final AuthTokenInfoObj infoObj = (AuthTokenInfoObj) mBaseInfoObj;
        return serialize(infoObj);
    }

    @Override
    public BaseHandler getResponseHandler(String statusCode) {
        return new MFAHandler();
    }

    @Override
    public Map<String, String> getHeader()
            throws UnknownHostException, OAuthException, VaultException {
        Map<String, String> headers = super.getHeader();
        // Removes the state-handle entry from the map the base class builds, so this request sends
        // every base header except that one.
        headers.remove(DeviceUtils.getStringResource(R.string.intuit_ifs_statehandle));
        return headers;
    }

    @Override public String getURL() {
        return mStrBaseUrl + DeviceUtils.getString(R.string.retrieve_auth_token_v5, new Object[] { DeviceUtils.getStringResource(R.string.fiid) });
    }

}
