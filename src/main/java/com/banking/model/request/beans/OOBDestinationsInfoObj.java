package com.banking.model.request.beans;

import com.banking.R;

public class OOBDestinationsInfoObj extends BaseInfoObj {
	
	private String mFICustomerId;
	
	/**
	 * Request type 1047. The customer id stays null until setFICustomerId is called.
	 */
	public OOBDestinationsInfoObj() {
		setRequestType(1047);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
		
	public String getFICustomerId() {
		return mFICustomerId;
	}

	public void setFICustomerId(String customerId) {
		this.mFICustomerId = customerId;
	}
}
