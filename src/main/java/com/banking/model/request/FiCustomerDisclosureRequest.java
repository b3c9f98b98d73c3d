/*
 * Updates a customer's disclosure: the FIID, customer id and disclosure value all go into the URL,
 * and the body is an empty FICustomer element carrying only namespace declarations;
 * FICustomerDisclosureHandler reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.FICustomerDisclosureHandler;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.FiCustomerDisclosureInfoObj;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

public class FiCustomerDisclosureRequest extends GatewayServiceRequest {
	
	public FiCustomerDisclosureRequest() {
		setMethodType(4);
	}
	
	@Override
	public String getURL() {
		FiCustomerDisclosureInfoObj infoObj = (FiCustomerDisclosureInfoObj) mBaseInfoObj;		
		String sURL  = DeviceUtils.getString(R.string.update_ficustomer_disclosure_url, infoObj.getFIID(),infoObj.getFICustomerId(),infoObj.getDisclosure());
		return mStrBaseUrl+sURL;
	}
	
	@Override
	public BaseHandler getResponseHandler(String aContentType) {
		return new FICustomerDisclosureHandler();	
	}
	
	@Override
	public String getPostXmlData() throws Exception {
		// A fresh FICustomer is serialized on every call, so nothing from the info object reaches
		// the body.
		return serialize(new FICustomer());
	}
	
	/**
	 * Declares the default namespace plus the prefixes ns2, ns3 and ns4 on the root; the class has
	 * no fields, so no child elements are written.
	 */
	@Root(name = "FICustomer", strict = false)
    @NamespaceList({
    @Namespace(reference = "http://schema.example/domain/banking/fiCustomer/v2"),
    @Namespace(reference = "http://schema.example/fs/common/v2", prefix = "ns2"),
    @Namespace(reference = "http://schema.example/domain/banking/notification/v2", prefix = "ns3"),
    @Namespace(reference = "http://schema.example/domain/banking/challengeQuestionInfo/v2", prefix ="ns4")})
	private static class FICustomer extends BaseInfoObj {	
		
	}
}
