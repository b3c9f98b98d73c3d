/*
 * Pages through a customer's P2P payments with method type 2, parsed by P2PPaymentsHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.P2PPaymentsHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.P2PPaymentsInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PPaymentsRequest extends P2PServiceRequest {

    public P2PPaymentsRequest() {
        setMethodType(2);
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new P2PPaymentsHandler();
    }

    @Override
    public String getURL() {
        P2PPaymentsInfoObj infoObj = (P2PPaymentsInfoObj) mBaseInfoObj;

        // Offset, limit and the isReturnTotalContactCount flag follow FIID and customer id in the
        // template; mStrBaseUrl is prefixed afterwards.
        String url = DeviceUtils.getString(R.string.p2p_payments_url, infoObj.getFIID(),
                infoObj.getFICustomerId(), infoObj.getPageOffset(), infoObj.getPageLimit(),
                infoObj.isReturnTotalContactCount());

        url = mStrBaseUrl + url;

        return url;
    }

}
