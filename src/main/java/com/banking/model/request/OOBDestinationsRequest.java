/*
 * Builds a method type 2 request for a customer's out-of-band destinations, parsed by
 * OOBDestinationHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.OOBDestinationHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.OOBDestinationsInfoObj;
import com.banking.utils.DeviceUtils;

public class OOBDestinationsRequest extends GatewayServiceRequest{
	
	public OOBDestinationsRequest(){
		setMethodType(2);
	}
	
	@Override
	public String getURL() {
		OOBDestinationsInfoObj oObDestInfo = (OOBDestinationsInfoObj)mBaseInfoObj;
		String url="";
		url = mStrBaseUrl;
		// The fiid resource passes through normalizeDiPrefix before formatting, along with the
		// customer id from the info object. The empty initial value is always replaced.
		url = url + DeviceUtils.getString(R.string.get_oob_destinations, DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid)),oObDestInfo.getFICustomerId());
		return url;
	}

	@Override
	public BaseHandler getResponseHandler(String responseContent) {
		return new OOBDestinationHandler();
	}
	
}
