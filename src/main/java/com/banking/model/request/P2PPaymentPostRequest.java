/*
 * Posts a P2P payment with method type 1. The serialized info object is the body, the add-payment
 * template gives the URL, and P2PPaymentHandler reads the reply; several subclasses reuse these
 * pieces.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.P2PPaymentHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.P2PPaymentPostInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PPaymentPostRequest extends P2PServiceRequest {

    public P2PPaymentPostRequest() {
        setMethodType(1);
    }

    @Override
    public String getPostXmlData() throws Exception {
    	P2PPaymentPostInfoObj infoObj = (P2PPaymentPostInfoObj) mBaseInfoObj;
    	// The FIID is overwritten on the shared info object before serializing, so any later
    	// getURL call formats with the fiid resource too.
    	infoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
        String xmlData = serialize(infoObj);

        return xmlData;
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new P2PPaymentHandler();
    }

    @Override
    public String getURL() {
        P2PPaymentPostInfoObj infoObj = (P2PPaymentPostInfoObj) mBaseInfoObj;

        String url = DeviceUtils.getString(R.string.p2p_add_payment_url, infoObj.getFIID(),
                infoObj.getFICustomerId());
        url = mStrBaseUrl + url;

        return url;
    }

}
