/*
 * Requests the offers for the session's user. It fills pr_getuseroffers_url with the fiid resource
 * and the SessionState user id, reads nothing from mBaseInfoObj, and passes the reply to
 * PRUserOffersHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.PRUserOffersHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

public class PRUserOffersRequest extends GatewayServiceRequest {
    public PRUserOffersRequest()
    {
    	setMethodType(2);
    }

	@Override
	public String getURL() {
		// The user id is read when getURL runs, so the URL uses whatever user id the session holds
		// at that moment.
		String url = DeviceUtils.getString(R.string.pr_getuseroffers_url, DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId);
		return mStrBaseUrl + url;
	}

	@Override
	public BaseHandler getResponseHandler(String data) {
		PRUserOffersHandler handler = new PRUserOffersHandler();
		return handler;
	}
}
