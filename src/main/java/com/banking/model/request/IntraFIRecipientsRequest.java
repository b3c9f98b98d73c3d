/*
 * Lists a customer's intra-FI recipients: FIID and customer id from the IntraFIRecipientInfoObj
 * fill intra_fi_recipients_url, and IntraFIRecipientsHandler parses the list.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.IntraFIRecipientsHandler;
import com.banking.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.utils.DeviceUtils;

public class IntraFIRecipientsRequest  extends GatewayServiceRequest{
	
	public IntraFIRecipientsRequest() {
		setMethodType(2);
	}
	
	@Override
	public String getURL() {
		// This is the same info object type as the single-recipient requests use, but its
		// recipient id is ignored here.
		IntraFIRecipientInfoObj recipientInfoObj = (IntraFIRecipientInfoObj) mBaseInfoObj;
		String sURL  = DeviceUtils.getString(R.string.intra_fi_recipients_url, recipientInfoObj.getFIID(), recipientInfoObj.getFICustomerId());
		return mStrBaseUrl + sURL;
	}
	
	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new IntraFIRecipientsHandler();
	}

}
