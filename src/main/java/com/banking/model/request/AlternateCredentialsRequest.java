/*
 * Builds the request that sends alternate credentials. The URL comes from the institution and
 * customer ids in an AlternateCredentialsInfoObj, the body is that object serialized to XML, and
 * the reply goes to an AlternateCredentialsHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.AlternateCredentialsHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.AlternateCredentialsInfoObj;
import com.banking.utils.DeviceUtils;

public class AlternateCredentialsRequest extends GatewayServiceRequest {
	
	public AlternateCredentialsRequest() {
		setMethodType(1);
	}

	@Override
	public BaseHandler getResponseHandler(String statusCode) {
		return new AlternateCredentialsHandler();
	}

    /** ----------------------------------------
	 * OVERRIDE TO ADD ADDITIONAL FUNCTIONALITY
	 * ---------------------------------------- */
	@Override
	public String getURL() {
		final AlternateCredentialsInfoObj infoBean = (AlternateCredentialsInfoObj) mBaseInfoObj;
		StringBuilder url = new StringBuilder();
        
        url.append(DeviceUtils.getString(R.string.alternate_credentials_url, new Object[] {infoBean.getFIID(), infoBean.getFICustomerId()}));
      
        return mStrBaseUrl + url.toString();
	}
	
	@Override
	public String getPostXmlData() throws Exception {
		// Throws ClassCastException if the info object is another type; serialization failures
		// reach the caller as the declared Exception.
		final AlternateCredentialsInfoObj infoObj = (AlternateCredentialsInfoObj) mBaseInfoObj;
		serialize(infoObj);
		DeviceUtils.checkLogEnabled();
		// The body sent is the serialized text of the info object.
		return serialize(infoObj);
	}
}
