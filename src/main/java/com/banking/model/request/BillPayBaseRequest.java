/*
 * Base for bill-pay requests: it adds payment-specific headers on top of those from
 * GatewayServiceRequest, and each subclass in this document supplies its own URL, method code and
 * response handler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.oauth.OAuthException;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * Base class for all billpay requests
 */
public class BillPayBaseRequest extends GatewayServiceRequest {
    /**
     * constructor
     */
    public BillPayBaseRequest() {

    }

    /**
     * Returns null; every bill-pay subclass here overrides it with a concrete path.
     */
    @Override
    public String getURL() {
        return null;
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        return null;
    }

    @Override
    public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException {
        // Starts from the parent's header map and adds to it, so that map must accept put calls.
        Map<String, String> headers = super.getHeader();
        headers.put(DeviceUtils.getStringResource(R.string.intuit_payment_fiid), DeviceUtils.getStringResource(R.string.fiid));
        // The user id and login id are read from the SessionState singleton on every call, so they
        // reflect the session at the time the headers are built, not when the request was created.
        headers.put(DeviceUtils.getStringResource(R.string.intuit_payment_urid), SessionState.getInstance().userId);
        headers.put(DeviceUtils.getStringResource(R.string.intuit_payment_cid), SessionState.getInstance().billPayLoginId);
        headers.put(DeviceUtils.getStringResource(R.string.intuit_payment_app_token), DeviceUtils.getStringResource(R.string.bill_app_token));
        return headers;
    }
}
