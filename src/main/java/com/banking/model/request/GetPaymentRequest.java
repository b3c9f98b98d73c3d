/*
 * Fetches one bill payment by the id from GetPaymentInfoObj, formatted into get_payment_url, and
 * parses it with the same SchedulePaymentConfirmationHandler that EditPaymentRequest uses.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.SchedulePaymentConfirmationHandler;
import com.banking.model.request.beans.GetPaymentInfoObj;
import com.banking.utils.DeviceUtils;

public class GetPaymentRequest extends BillPayBaseRequest  {
	public GetPaymentRequest() {
		setMethodType(2);
	}
	
	@Override
	public String getURL() {
		GetPaymentInfoObj infoObj = (GetPaymentInfoObj) mBaseInfoObj;
		return mStrBaseUrl + DeviceUtils.getString(R.string.get_payment_url, infoObj.getPaymentId());
	}
	
	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new SchedulePaymentConfirmationHandler();
	}

}
