package com.banking.model.request.beans;

import com.banking.R;

/**
 * Paged payment list request for one FI customer; paging defaults come from P2PPagedInfoObj.
 */
public class P2PPaymentsInfoObj extends P2PPagedInfoObj {
	private String mStrFICustomerId;
	
	public P2PPaymentsInfoObj() {
		super();
		setRequestType(1036);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public void setFICustomerId(String strFICustomerId) { mStrFICustomerId = strFICustomerId; }
	public String getFICustomerId() { return mStrFICustomerId; }
}
