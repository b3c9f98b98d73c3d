/*
 * Sends an edited bill payment to the scheduled payment path, serializing only the payment held by
 * the PaymentInfoObj; SchedulePaymentConfirmationHandler reads the reply, as it does for
 * GetPaymentRequest.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.SchedulePaymentConfirmationHandler;
import com.banking.model.request.beans.PaymentInfoObj;
import com.banking.utils.DeviceUtils;

public class EditPaymentRequest extends BillPayBaseRequest  {
	/**
	 * Looked up once at class initialization and shared by all instances; this path carries no
	 * payment id.
	 */
	private static final String PAYMENT_URL = DeviceUtils.getStringResource(R.string.scheduled_bill_payment_url);

	public EditPaymentRequest() {
		setMethodType(4);
	}
	
	@Override
	public String getPostXmlData() throws Exception {
		PaymentInfoObj paymentInfoObj = (PaymentInfoObj) mBaseInfoObj;
		return serialize(paymentInfoObj.getPayment());
	}

	@Override
	public String getURL() {
		return mStrBaseUrl + PAYMENT_URL;
	}

	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new SchedulePaymentConfirmationHandler();
	}

}
