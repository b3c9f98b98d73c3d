/*
 * Starts an out-of-band challenge through the MFA service by posting a serialized
 * InitOOBwithDestInfoObj to the retrieve_init_oob_v5 path for the configured fiid; InitOOBHandler
 * reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.InitOOBHandler;
import com.banking.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.utils.DeviceUtils;

public class InitiateOOBRequest extends MFABaseRequest {
	
	public InitiateOOBRequest() {
		setMethodType(1);
	}
	
	@Override
	public BaseHandler getResponseHandler(String aContentType) {
		return new InitOOBHandler();
	}

	@Override
	public String getPostXmlData() throws Exception {
		// Subclasses swap only this body; the URL, method type and handler stay shared.
		InitOOBwithDestInfoObj bsInfoObj = (InitOOBwithDestInfoObj) mBaseInfoObj;
		return serialize(bsInfoObj);
	}

	@Override
	public String getURL() {
		return mStrBaseUrl+DeviceUtils.getString(R.string.retrieve_init_oob_v5, DeviceUtils.getStringResource(R.string.fiid));
	}
	
}
