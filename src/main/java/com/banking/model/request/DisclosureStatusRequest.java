/*
 * Updates a disclosure record through the gateway: the URL holds the FIID and product user GUID
 * from the info object, and only the nested disclosure, not the whole info object, is serialized
 * as the body.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.DisclosureHandler;
import com.banking.model.request.beans.DisclosureStatusInfoObj;
import com.banking.utils.DeviceUtils;

public class DisclosureStatusRequest extends GatewayServiceRequest{
	
	public DisclosureStatusRequest() {
		setMethodType(4);
	}

	@Override
	public String getURL() {
		DisclosureStatusInfoObj infoObj = (DisclosureStatusInfoObj) mBaseInfoObj;
		// Both path values come from the info object, unlike the requests that read fiid from
		// string resources.
		String sURL  = DeviceUtils.getString(R.string.update_disclosure_url, infoObj.getFIID(),infoObj.getProductUserGUID());
		return mStrBaseUrl+sURL;
	}
	
	@Override
	public String getPostXmlData() throws Exception {
		DisclosureStatusInfoObj disclosureInfoObj = (DisclosureStatusInfoObj) mBaseInfoObj;
		return serialize(disclosureInfoObj.getDisclosure());
	}
	
	@Override
	public BaseHandler getResponseHandler(String aContentType) {
		return new DisclosureHandler();	
	}
	}
