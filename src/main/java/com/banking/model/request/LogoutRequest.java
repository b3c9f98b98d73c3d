/*
 * Builds the method type 3 logout call. Its URL is mStrBaseUrl plus the retrieve_access_token
 * template formatted with the fiid resource, and SilentHandler takes the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.SilentHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.utils.DeviceUtils;

public class LogoutRequest extends GatewayServiceRequest {

    public LogoutRequest() {
        setMethodType(3);
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new SilentHandler();
    }

    @Override
    public String getURL() {
        String url = mStrBaseUrl + DeviceUtils.getString(R.string.retrieve_access_token, DeviceUtils.getStringResource(R.string.fiid));
        return url;
    }
}
