/*
 * Continues a P2P payment after out-of-band verification. It inherits the payment body and
 * P2PPaymentHandler, posts with method type 1 to the continue template, and adds a token-and-state
 * authorization header.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.request.beans.P2PContinuePaymentPostInfoObj;
import com.banking.oauth.OAuthException;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class P2PContinuePaymentPostRequest extends P2PPaymentPostRequest {

    public P2PContinuePaymentPostRequest() {
        setMethodType(1);
    }

    @Override
    public String getURL() {
        P2PContinuePaymentPostInfoObj infoObj = (P2PContinuePaymentPostInfoObj) mBaseInfoObj;

        String url = DeviceUtils.getString(R.string.p2p_oob_continue_payment_url, infoObj.getFIID(), infoObj.getFICustomerId());
        url = mStrBaseUrl + url;

        return url;
    }

    @Override
    public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException {
        P2PContinuePaymentPostInfoObj infoObj = (P2PContinuePaymentPostInfoObj) mBaseInfoObj;
        // The inherited getPostXmlData also casts this info object to P2PPaymentPostInfoObj, so it
        // must satisfy both casts.
        Map<String, String> header = super.getHeader();

        // Token T1 and state S1 give 'token="T1" state="S1"' with the single quotes kept; a null
        // value becomes the text null.
        String di_auth_token_header_value = "'token=\"" + infoObj.getTrnxToken() + "\" state=\"" + infoObj.getStateHandle() + "\"'";
        String di_auth_token_header_key = DeviceUtils.getStringResource(R.string.di_p2p_oob_auth);

        header.put(di_auth_token_header_key, di_auth_token_header_value);

        return header;
    }

}
