/*
 * Builds the request that fetches one e-bill: the bill id from the attached info object fills the
 * view_ebill_url template, and ViewEBillHandler parses the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.ViewEBillHandler;
import com.banking.model.request.beans.BillPayViewEBillInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayViewEBillRequest extends BillPayBaseRequest {	

	public BillPayViewEBillRequest() {
		setMethodType(2);
	}
	
	@Override
	public String getURL() {
		// mBaseInfoObj must already be a BillPayViewEBillInfoObj, or this cast throws
		// ClassCastException.
		BillPayViewEBillInfoObj viewEbillInfoObj = (BillPayViewEBillInfoObj) mBaseInfoObj;
		return mStrBaseUrl + DeviceUtils.getString(R.string.view_ebill_url, viewEbillInfoObj.getBillId());
	}



	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new ViewEBillHandler();
	}

}
