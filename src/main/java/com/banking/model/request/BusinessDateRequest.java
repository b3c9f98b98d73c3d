/*
 * Posts a serialized BusinessDateInfoObj to a fixed bill-pay path and hands the reply to
 * BusinessDateHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.BusinessDateHandler;
import com.banking.model.request.beans.BusinessDateInfoObj;
import com.banking.utils.DeviceUtils;

public class BusinessDateRequest extends BillPayBaseRequest{
	/**
	 * Resolved once, when the class is first initialized, so the string resource lookup must
	 * already work before any instance is created.
	 */
	private static final String sBusinessDateUrl = DeviceUtils.getStringResource(R.string.billpay_business_date);
	
	public BusinessDateRequest() {
		setMethodType(1);
	}
	
	@Override
	public String getURL() {
		return mStrBaseUrl+sBusinessDateUrl;
	}
	
	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new BusinessDateHandler();
	}
	
	@Override
	public String getPostXmlData() throws Exception {
		BusinessDateInfoObj businessInfoObj = (BusinessDateInfoObj) mBaseInfoObj;
		return serialize(businessInfoObj);
	}
}
