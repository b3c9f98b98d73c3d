/*
 * Builds a request that activates an offer. It fills pr_activateoffer_url with the fiid resource,
 * the session's user id, and the info object's account and offer ids, and SuccessOnlyHandler reads
 * the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.SuccessOnlyHandler;
import com.banking.model.request.beans.PRActivateOfferInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

public class PRActivateOfferRequest extends GatewayServiceRequest {

	public PRActivateOfferRequest() {
		setMethodType(4);		
	}
	

	@Override
	public String getURL() {
		PRActivateOfferInfoObj infoObj = (PRActivateOfferInfoObj) mBaseInfoObj;
		String url = DeviceUtils.getString(R.string.pr_activateoffer_url,
				DeviceUtils.getStringResource(R.string.fiid), SessionState
						.getInstance().userId, infoObj.getAccountId(), infoObj
						.getOfferId());
		return mStrBaseUrl + url;
	}
	
	@Override
	public com.banking.model.handlers.BaseHandler getResponseHandler(String data) {
		SuccessOnlyHandler handler = new SuccessOnlyHandler();
		return handler;
	}

	@Override
	public String getPostXmlData() {
		// The payload is empty, so the account and offer ids reach the server through the URL
		// built above.
		return "";
	}

	
	
}
