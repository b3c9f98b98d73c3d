/*
 * User request bean that adds only a customer id to the shared P2P fields;
 * P2PUserRiskStatusInfoObj reuses it with another request type.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class P2PUserInfoObj extends P2PBaseInfoObj {
	private String mStrFICustomerId;

	public P2PUserInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_USER);
		setLoadingStatusMessageId(R.string.Please_wait);
	}

	public void setFICustomerId(String strFICustomerId) { 
		mStrFICustomerId = strFICustomerId;
	}
	
	public String getFICustomerId() { 
		return mStrFICustomerId;
	}
}
