/*
 * Fetches one intra-FI recipient by FIID, customer id and recipient id, using the same URL
 * template and handler as IntraFIRecipientDeleteRequest but method type 2.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.IntraFIRecipientHandler;
import com.banking.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.utils.DeviceUtils;

public class IntraFIRecipientRequest  extends GatewayServiceRequest{
	
	public IntraFIRecipientRequest() {
		setMethodType(2);
	}
	
	@Override
	public String getURL() {
		IntraFIRecipientInfoObj recipientInfoObj = (IntraFIRecipientInfoObj) mBaseInfoObj;
		// The recipient id fills the third slot of intra_fi_recipient_url;
		// IntraFIRecipientsRequest uses a separate template with only two.
		String sURL  = DeviceUtils.getString(R.string.intra_fi_recipient_url, recipientInfoObj.getFIID(), recipientInfoObj.getFICustomerId(),recipientInfoObj.getRecipientId());
		return mStrBaseUrl + sURL ;
	}
	
	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new IntraFIRecipientHandler();
	}
}
