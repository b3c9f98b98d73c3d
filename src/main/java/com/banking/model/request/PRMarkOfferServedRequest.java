/*
 * Marks an offer as served. The PRMarkOfferServedInfoObj supplies the CBS account id for the URL,
 * along with the fiid resource and the session user id, and is also serialized whole as the body.
 * SuccessOnlyHandler reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.SuccessOnlyHandler;
import com.banking.model.request.beans.PRMarkOfferServedInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

public class PRMarkOfferServedRequest extends GatewayServiceRequest {

	public PRMarkOfferServedRequest() {
		setMethodType(4);		
	}
	

	@Override
	public String getURL() {
		PRMarkOfferServedInfoObj infoObj = (PRMarkOfferServedInfoObj) mBaseInfoObj;
		String url = DeviceUtils.getString(R.string.pr_markofferserved_url,
				DeviceUtils.getStringResource(R.string.fiid), SessionState
						.getInstance().userId, infoObj.getCbsAccountId());
		return mStrBaseUrl + url;
	}
	
	@Override
	public com.banking.model.handlers.BaseHandler getResponseHandler(String data) {
		SuccessOnlyHandler handler = new SuccessOnlyHandler();
		return handler;
	}

	@Override
	public String getPostXmlData() throws Exception {
		// This is the same info object whose account id fills the URL, so it must be set before
		// both getURL and this method run.
		return this.serialize((PRMarkOfferServedInfoObj)mBaseInfoObj);
	}

	
	
}
