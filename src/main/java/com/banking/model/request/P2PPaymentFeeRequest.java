/*
 * Requests a fee for a P2P payment. The body and method type 1 come from P2PPaymentPostRequest,
 * the reply goes to P2PPaymentFeeHandler, and the URL uses the fee template with FIID and customer
 * id.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.P2PPaymentFeeHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.P2PPaymentPostInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PPaymentFeeRequest extends P2PPaymentPostRequest {

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new P2PPaymentFeeHandler();
    }

    @Override
    public String getURL() {
        P2PPaymentPostInfoObj infoObj = (P2PPaymentPostInfoObj) mBaseInfoObj;

        String url = DeviceUtils.getString(R.string.p2p_payment_fee_url, infoObj.getFIID(), infoObj.getFICustomerId());
        url = mStrBaseUrl + url;

        return url;
    }

}
