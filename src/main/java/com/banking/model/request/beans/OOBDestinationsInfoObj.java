/*
 * Request bean for fetching out-of-band destinations for one customer. The constructor sets the
 * request type and wait message, and the customer id arrives through its setter.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class OOBDestinationsInfoObj extends BaseInfoObj {
	
	private String mFICustomerId;
	
	public OOBDestinationsInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_OOB_DESTINATIONS);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
		
	public String getFICustomerId() {
		return mFICustomerId;
	}

	public void setFICustomerId(String customerId) {
		this.mFICustomerId = customerId;
	}
}
