/*
 * Schedules a bill payment. It serializes the SchedulePaymentInfoObj in mBaseInfoObj as the body
 * and sends it to the fixed scheduled_bill_payment_url path under the base URL, and
 * SchedulePaymentConfirmationHandler reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.SchedulePaymentConfirmationHandler;
import com.banking.model.request.beans.SchedulePaymentInfoObj;
import com.banking.utils.DeviceUtils;

/**
 * This request is used to schedule a payment
 * 
 */
public class SchedulePaymentRequest extends BillPayBaseRequest
{
    /**
	 * Members
	 */
	private static final String PAYMENT_URL = DeviceUtils.getStringResource(R.string.scheduled_bill_payment_url);
	
	/**
	 * Instantiates a new {@link SchedulePaymentRequest} object.
	 */
	public SchedulePaymentRequest()
	{
		setMethodType(1);
	
	}
	
	@Override
	public String getPostXmlData() throws Exception
	{
		return this.serialize((SchedulePaymentInfoObj)mBaseInfoObj);
	}
	@Override
	public String getURL() 
	{
		// PAYMENT_URL is a static final read once when the class loads, so every instance shares
		// the path and only the base URL can differ.
		return mStrBaseUrl + PAYMENT_URL;
	}

	@Override
	public BaseHandler getResponseHandler(String data) 
	{
		BaseHandler handler = new SchedulePaymentConfirmationHandler();
		return handler;
	}
	
}
