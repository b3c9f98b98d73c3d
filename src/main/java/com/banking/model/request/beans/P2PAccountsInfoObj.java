/*
 * Person-to-person request for a customer's accounts. The constructor sets the request type and
 * wait message, and a customer id, null until set, is added on top of P2PBaseInfoObj.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class P2PAccountsInfoObj extends P2PBaseInfoObj {
	
	private String mStrFICustomerId;
	
	public P2PAccountsInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_P2P_ACCOUNTS);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public void setFICustomerId(String FICustomerId) {
		this.mStrFICustomerId = FICustomerId;
	}
	
	public String getFICustomerId() {
		return mStrFICustomerId;
	}
}
