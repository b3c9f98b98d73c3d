/*
 * Lists funding accounts for bill pay from a fixed path with no parameters taken from the info
 * object; FundingAccountHandler parses the reply for every content type.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.FundingAccountHandler;
import com.banking.utils.DeviceUtils;

public class FundingAccountsRequest extends BillPayBaseRequest {	

	public FundingAccountsRequest() {
		setMethodType(2);
	}
	
	@Override
	public String getURL() {
		return mStrBaseUrl + DeviceUtils.getStringResource(R.string.funding_accounts_url);
	}

	@Override
	public BaseHandler getResponseHandler(String aContentType) {
		return new FundingAccountHandler();
	}
}
