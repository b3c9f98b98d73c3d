/*
 * Cancels a scheduled bill payment whose identifier, taken from the CancelPaymentInfoObj, is
 * formatted into the cancel URL; the reply goes to BillPayResultCodeHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.BillPayResultCodeHandler;
import com.banking.model.request.beans.CancelPaymentInfoObj;
import com.banking.utils.DeviceUtils;

public class CancelPaymentRequest extends BillPayBaseRequest {
	public CancelPaymentRequest() {
		setMethodType(3);
	}
	@Override
	public String getURL() {
		// mBaseInfoObj has to be a CancelPaymentInfoObj before getURL is called.
		CancelPaymentInfoObj cancelInfoObj = (CancelPaymentInfoObj) mBaseInfoObj;
		String sURL = DeviceUtils.getString(R.string.cancel_payment_url, cancelInfoObj.getPayment());
		return mStrBaseUrl+sURL;
	}

	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new BillPayResultCodeHandler();
	}

}
