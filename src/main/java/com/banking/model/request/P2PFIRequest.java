/*
 * Fetches P2P data keyed only by the info object's FIID, using method type 2 and P2PFIHandler; no
 * customer id enters the URL.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.P2PFIHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.P2PFIInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PFIRequest extends P2PServiceRequest {

    public P2PFIRequest() {
        setMethodType(2);
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new P2PFIHandler();
    }

    @Override
    public String getURL() {
        P2PFIInfoObj infoObj = (P2PFIInfoObj) mBaseInfoObj;
        String url = DeviceUtils.getString(R.string.p2p_fi_url, infoObj.getFIID());
        url = mStrBaseUrl + url;

        return url;
    }

}
