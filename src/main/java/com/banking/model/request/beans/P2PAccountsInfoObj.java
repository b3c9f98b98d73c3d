package com.banking.model.request.beans;

import com.banking.R;

public class P2PAccountsInfoObj extends P2PBaseInfoObj {
	
	private String mStrFICustomerId;
	
	/**
	 * Request type 1034. The customer id stays null until setFICustomerId is called.
	 */
	public P2PAccountsInfoObj() {
		setRequestType(1034);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public void setFICustomerId(String FICustomerId) {
		this.mStrFICustomerId = FICustomerId;
	}
	
	public String getFICustomerId() {
		return mStrFICustomerId;
	}
}
