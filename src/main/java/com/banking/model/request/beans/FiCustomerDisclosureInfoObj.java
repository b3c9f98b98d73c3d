/*
 * Request bean for a customer disclosure action, keyed by institution id and customer id. The
 * constructor sets the request type and wait message; the disclosure action string and both ids
 * come through setters.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class FiCustomerDisclosureInfoObj extends BaseInfoObj {
	
	/**
	 * These are the intended values for setDisclosure, but that setter accepts any string and
	 * checks for neither.
	 */
	public static String ACCEPT_DISCLOSURE = "acceptDisclosure";
	public static String REJECT_DISCLOSURE = "rejectDisclosure";
	private String mStrFIID;
	private String mStrFICustomerId;
	private String mDisclosure;
	
	public FiCustomerDisclosureInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_FICUSTOMER_DISCLOSURE);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public String getDisclosure() {
		return mDisclosure;
	}

	public void setDisclosure(String disclosure) {
		this.mDisclosure = disclosure;
	}
	
	public void setFIID(String FIID) {
		this.mStrFIID = FIID;
	}
	
	public void setFICustomerId(String FICustomerId) {
		this.mStrFICustomerId = FICustomerId;
	}
	
	public String getFIID() {
		return mStrFIID;
	}
	
	public String getFICustomerId() {
		return mStrFICustomerId;
	}

}
