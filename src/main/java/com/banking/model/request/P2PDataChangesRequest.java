/*
 * Requests P2P data changes for a customer with method type 2, parsed by P2PDataChangesHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.P2PDataChangesHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.P2PDataChangesInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PDataChangesRequest extends P2PServiceRequest {

    public P2PDataChangesRequest() {
        setMethodType(2);
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new P2PDataChangesHandler();
    }

    @Override
    public String getURL() {
        P2PDataChangesInfoObj infoObj = (P2PDataChangesInfoObj) mBaseInfoObj;

        // FIID and customer id fill the template; mStrBaseUrl, which may be the simulator base, is
        // prefixed afterwards.
        String url = DeviceUtils.getString(R.string.p2p_datachanges_url, infoObj.getFIID(),
                infoObj.getFICustomerId());

        url = mStrBaseUrl + url;

        return url;
    }

}
