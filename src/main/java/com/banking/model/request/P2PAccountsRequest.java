/*
 * Fetches a customer's P2P accounts with a method type 2 call, parsed by P2PAccountsHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.P2PAccountsHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.P2PAccountsInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PAccountsRequest extends P2PServiceRequest {

    public P2PAccountsRequest() {
        setMethodType(2);
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new P2PAccountsHandler();
    }

    @Override
    public String getURL() {
        P2PAccountsInfoObj infoObj = (P2PAccountsInfoObj) mBaseInfoObj;

        // The template is formatted with FIID and customer id, then prefixed with mStrBaseUrl,
        // which the P2P base constructor may have switched to the simulator.
        String url = DeviceUtils.getString(R.string.p2p_accounts_url, infoObj.getFIID(),
                infoObj.getFICustomerId());

        url = mStrBaseUrl + url;

        return url;
    }

}
