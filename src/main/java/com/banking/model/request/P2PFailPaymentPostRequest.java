/*
 * Reports a failed P2P payment after out-of-band verification. It keeps the inherited payment body
 * and P2PPaymentHandler, posts with method type 1 to the fail template, and adds the same
 * token-and-state header as the continue request.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.request.beans.P2PFailPaymentPostInfoObj;
import com.banking.oauth.OAuthException;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class P2PFailPaymentPostRequest extends P2PPaymentPostRequest {

    public P2PFailPaymentPostRequest() {
        setMethodType(1);
    }

    @Override
    public String getURL() {
        P2PFailPaymentPostInfoObj infoObj = (P2PFailPaymentPostInfoObj) mBaseInfoObj;
        String url = DeviceUtils.getString(R.string.p2p_oob_fail_payment_url, infoObj.getFIID(), infoObj.getFICustomerId());
        url = mStrBaseUrl + url;

        return url;
    }

    @Override
    public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException {
        P2PFailPaymentPostInfoObj infoObj = (P2PFailPaymentPostInfoObj) mBaseInfoObj;
        Map<String, String> header = super.getHeader();

        // Token T1 and state S1 give 'token="T1" state="S1"' with the single quotes included. The
        // info object must also pass the inherited P2PPaymentPostInfoObj cast used for the body.
        String di_auth_token_header_value = "'token=\"" + infoObj.getTrnxToken() + "\" state=\"" + infoObj.getStateHandle() + "\"'";
        String di_auth_token_header_key = DeviceUtils.getStringResource(R.string.di_p2p_oob_auth);

        header.put(di_auth_token_header_key, di_auth_token_header_value);

        for (Map.Entry<String, String> entry : header.entrySet()) {
            String key = entry.getKey();
            new StringBuilder().append(key).append(", ").append(header.get(key));
            DeviceUtils.checkLogEnabled();
        }

        return header;
    }

}
