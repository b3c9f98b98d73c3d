/*
 * Posts a serialized ChangePasswordInfoObj to the auth_changePinPassword path for the configured
 * fiid; SuccessOnlyHandler reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.SuccessOnlyHandler;
import com.banking.model.request.beans.ChangePasswordInfoObj;
import com.banking.utils.DeviceUtils;

public class ChangePasswordRequest extends MFABaseRequest{
	
	public ChangePasswordRequest() {
		setMethodType(1);
	}
	
	@Override
	public String getPostXmlData() throws Exception {
		// The whole info object is serialized, not a nested part of it as EditPaymentRequest does.
		ChangePasswordInfoObj changePasswordInfoObj = (ChangePasswordInfoObj) mBaseInfoObj;
		return serialize(changePasswordInfoObj);
	}

	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new SuccessOnlyHandler();
	}
	
	@Override
	public String getURL() {
		return mStrBaseUrl+DeviceUtils.getString(R.string.auth_changePinPassword, DeviceUtils.getStringResource(R.string.fiid));
	}

}
