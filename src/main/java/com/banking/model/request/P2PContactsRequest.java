/*
 * Pages through a customer's P2P contacts with method type 2, parsed by P2PContactsHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.P2PContactsHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.P2PContactsInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PContactsRequest extends P2PServiceRequest {

    public P2PContactsRequest() {
        setMethodType(2);
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new P2PContactsHandler();
    }

    @Override
    public String getURL() {
        P2PContactsInfoObj infoObj = (P2PContactsInfoObj) mBaseInfoObj;

        // Offset, limit and the total-count flag are formatted into the template after FIID and
        // customer id, in that order, before mStrBaseUrl is prefixed.
        String url = DeviceUtils.getString(R.string.p2p_contacts_url, infoObj.getFIID(),
                infoObj.getFICustomerId(), infoObj.getPageOffset(), infoObj.getPageLimit(),
                infoObj.isReturnTotalContactCount());

        url = mStrBaseUrl + url;

        return url;
    }

}
