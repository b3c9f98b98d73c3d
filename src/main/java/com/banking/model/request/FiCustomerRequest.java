/*
 * Fetches a customer record through the gateway, formatting the FIID and customer id from the
 * FiCustomerInfoObj into the path; FICustomerHandler parses the reply whatever its content type.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.FICustomerHandler;
import com.banking.model.request.beans.FiCustomerInfoObj;
import com.banking.utils.DeviceUtils;

public class FiCustomerRequest extends GatewayServiceRequest{
	
	public FiCustomerRequest() {
		setMethodType(2);
	}
	
	@Override
	public String getURL() {
		// The cast fails unless a FiCustomerInfoObj was attached before getURL runs.
		FiCustomerInfoObj infoObj = (FiCustomerInfoObj) mBaseInfoObj;		
		String sURL  = DeviceUtils.getString(R.string.get_ficustomer_url, infoObj.getFIID(),infoObj.getFICustomerId());
		return mStrBaseUrl + sURL;
	}
	
	@Override
	public BaseHandler getResponseHandler(String aContentType) {
		return new FICustomerHandler();	
	}
}
