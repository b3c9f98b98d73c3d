/*
 * Builds the request that deletes one alternate credential. The institution id, customer id and
 * credential id from an AlternateCredentialsDeleteInfoObj fill a URL template after the base URL,
 * and the reply goes to a ResultCodeHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.ResultCodeHandler;
import com.banking.model.request.beans.AlternateCredentialsDeleteInfoObj;
import com.banking.utils.DeviceUtils;

public class AlternateCredentialsDeleteRequest extends GatewayServiceRequest {

	public AlternateCredentialsDeleteRequest() {
		setMethodType(3);
	}

	@Override
	public BaseHandler getResponseHandler(String statusCode) {
		return new ResultCodeHandler();
	}

	/** ----------------------------------------
	 * OVERRIDE TO ADD ADDITIONAL FUNCTIONALITY
	 * ---------------------------------------- */
	@Override
	public String getURL() {
		final AlternateCredentialsDeleteInfoObj infoBean = (AlternateCredentialsDeleteInfoObj) mBaseInfoObj;
		// A null credential id becomes an empty string, so the template gets an empty value in
		// that place instead of the object null.
		String altcredHandle = infoBean.getmAlternateCredentialId() != null ? 
				infoBean.getmAlternateCredentialId() : "";
		StringBuilder url = new StringBuilder();
		url.append(DeviceUtils.getString(R.string.alternate_credentials_delete_url, new Object[] {infoBean.getFIID(), 
				infoBean.getFICustomerId(),altcredHandle }));
		return mStrBaseUrl + url.toString();
	}
}
