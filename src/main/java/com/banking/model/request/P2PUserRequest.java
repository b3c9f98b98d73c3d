/*
 * Builds a GET request for a P2P user. The URL is the p2p_user_url template filled with the info
 * object's FI id and FI customer id, then prefixed with the base URL, and P2PUserHandler parses
 * the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.P2PUserHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.P2PUserInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PUserRequest extends P2PServiceRequest
{
    public P2PUserRequest()
    {
    	setMethodType(REQUEST_METHOD_GET);
    }

	@Override
	public String getURL() {
		// mBaseInfoObj must hold a P2PUserInfoObj before getURL runs; any other type makes this
		// cast throw.
		P2PUserInfoObj obj = (P2PUserInfoObj) mBaseInfoObj;
		String url = DeviceUtils.getString(R.string.p2p_user_url, obj.getFIID(), obj.getFICustomerId());
		
		url = mStrBaseUrl + url;
		return url;
	}

	@Override
	public BaseHandler getResponseHandler(String responseBody) 
	{
		return new P2PUserHandler();
	}
}
