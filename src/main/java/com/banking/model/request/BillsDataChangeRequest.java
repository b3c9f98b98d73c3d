/*
 * Sends a bill-pay data change request with no per-call parameters: the URL is the base URL plus a
 * fixed resource path, and BillsDataChangeHandler reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.BillsDataChangeHandler;
import com.banking.utils.DeviceUtils;

public class BillsDataChangeRequest extends BillPayBaseRequest {
	public BillsDataChangeRequest() {
		setMethodType(2);
	}
	@Override
	public String getURL() {
		String sURL = DeviceUtils.getStringResource(R.string.billpay_data_change);
		return mStrBaseUrl+sURL;
	}

	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new BillsDataChangeHandler();
	}
}
