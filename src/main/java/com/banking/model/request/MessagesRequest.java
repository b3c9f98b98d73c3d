/*
 * Builds a method type 2 request for customer messages, parsed by MessagesHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.MessagesHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.MessagesInfoObj;
import com.banking.utils.DeviceUtils;

public class MessagesRequest extends GatewayServiceRequest {

    public MessagesRequest() {
        setMethodType(2);
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new MessagesHandler();
    }

    @Override
    public String getURL() {
        MessagesInfoObj messagesInfoObj = (MessagesInfoObj) mBaseInfoObj;
        // The template gets the FIID, the customer id and the message location's toString text, so
        // getMessageLocation must not return null; mStrBaseUrl is prefixed afterwards.
        String url = DeviceUtils.getString(R.string.messages_detail_url, messagesInfoObj.getFIID(), messagesInfoObj.getFICustomerId(), messagesInfoObj.getMessageLocation().toString());
        url = mStrBaseUrl + url;
        return url;
    }

}
