/*
 * Records whether the customer accepted an e-sign disclosure: getURL picks the method type from
 * whether the disclosure already exists and formats the FIID and customer id into the path, and
 * getPostXmlData wraps the info object in a namespaced Disclosures/disclosure XML tree.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.SuccessOnlyHandler;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.ESignDisclosureInfoObj;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

public class ESignDisclosureRequest extends GatewayServiceRequest {
	
	@Override
	public String getURL() {
		ESignDisclosureInfoObj disclosureInfoObj = (ESignDisclosureInfoObj) mBaseInfoObj;
		
		// With no constructor the method type is set only here, so getURL must run before
		// getMethodType is read; GatewayServiceRequest.getHeader passes getURL() ahead of
		// getMethodType() and so keeps that order.
		if(disclosureInfoObj.isExistingDisclosure())
			setMethodType(4);
		else
			setMethodType(1);
		
		String sURL  = DeviceUtils.getString(R.string.update_esign_disclosure_url, disclosureInfoObj.getFIID(),disclosureInfoObj.getFICustomerId());
		return mStrBaseUrl+sURL;
	}
	
	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new SuccessOnlyHandler();
	}
	
	@Override
	public String getPostXmlData() throws Exception {
		ESignDisclosureInfoObj disclosureInfoObj = (ESignDisclosureInfoObj) mBaseInfoObj;
		return serialize(new Disclosures(disclosureInfoObj));
	}

	/**
	 * Its one disclosure element has no required=false, so it is mandatory, while every element
	 * inside DisclosureObj is optional.
	 */
	@Root(name = "Disclosures", strict = false)
	@Namespace(reference = "http://schema.example/domain/banking/fiCustomer/v2")
	private static class Disclosures extends BaseInfoObj {
		@Element(name = "disclosure")
		private DisclosureObj disclosureObj;
		
		private Disclosures(ESignDisclosureInfoObj aESignDisclosureInfoObj) {
			disclosureObj = new DisclosureObj(aESignDisclosureInfoObj.getFIID(), aESignDisclosureInfoObj.hasAccepted(), aESignDisclosureInfoObj.getDisclosureType(), aESignDisclosureInfoObj.getUpdatedDate());
		}
	}
	
	@Root(name = "disclosure", strict = false)
	private static class DisclosureObj {
		@Element(name = "fiId", required=false)
		private String mFIID;
		
		@Element(name = "type", required=false)
		private String mType;
		
		@Element(name = "updateDate", required=false)
		private String mUpdatedDate;
		
		@Element(name = "status", required=false)
		private String mStatus;
		
		private DisclosureObj(final String aFIID, final boolean hasAccepted, final String aType, final String aUpdatedDate) {
			mFIID = aFIID;
			mType = aType;
			mUpdatedDate = aUpdatedDate;
			// Acceptance becomes status Y and refusal N; the FIID, type and update date are copied
			// unchanged.
			mStatus = (hasAccepted ? "Y" : "N");
		}
	}
}
