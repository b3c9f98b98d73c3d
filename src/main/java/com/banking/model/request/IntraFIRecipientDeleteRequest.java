/*
 * Deletes one intra-FI recipient; it builds the same URL as IntraFIRecipientRequest from FIID,
 * customer id and recipient id, differing only in method type 3, and IntraFIRecipientHandler reads
 * the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.IntraFIRecipientHandler;
import com.banking.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.utils.DeviceUtils;

public class IntraFIRecipientDeleteRequest extends GatewayServiceRequest{
	
	public IntraFIRecipientDeleteRequest() {
		setMethodType(3);
	}
	
	@Override
	public String getURL() {
		IntraFIRecipientInfoObj recipientInfoObj = (IntraFIRecipientInfoObj) mBaseInfoObj;
		// All three path values come from the info object, none from string resources.
		String sURL  = DeviceUtils.getString(R.string.intra_fi_recipient_url, recipientInfoObj.getFIID(), recipientInfoObj.getFICustomerId(),recipientInfoObj.getRecipientId());
		return mStrBaseUrl + sURL ;
	}
	
	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new IntraFIRecipientHandler();
	}
}
