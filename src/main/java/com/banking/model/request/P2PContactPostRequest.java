/*
 * Sends one P2P contact with method type 1 to the contact template built from FIID and customer
 * id, and parses the reply with P2PContactHandler. P2PContactPutRequest reuses all of this.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.P2PContactHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.P2PContactPostInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PContactPostRequest extends P2PServiceRequest {

    public P2PContactPostRequest() {
        setMethodType(1);
    }

    @Override
    public String getPostXmlData() throws Exception {
        P2PContactPostInfoObj p2pContactInfo = (P2PContactPostInfoObj) mBaseInfoObj;
        // Only the contact is serialized, not the info object itself, so FIID and customer id
        // appear only in the URL.
        String xmlData = serialize(p2pContactInfo.getContact());

        return xmlData;
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new P2PContactHandler();
    }

    @Override
    public String getURL() {
        P2PContactPostInfoObj p2pContactInfo = (P2PContactPostInfoObj) mBaseInfoObj;

        String url = DeviceUtils.getString(R.string.p2p_contact_post_url, p2pContactInfo.getFIID(),
                p2pContactInfo.getFICustomerId());

        url = mStrBaseUrl + url;

        return url;
    }

}
