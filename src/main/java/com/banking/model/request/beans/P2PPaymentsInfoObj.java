/*
 * Paged payments request: inherits offset 0, limit 10 and the total-count flag from
 * P2PPagedInfoObj and adds only a customer id.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class P2PPaymentsInfoObj extends P2PPagedInfoObj {
	private String mStrFICustomerId;
	
	public P2PPaymentsInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_PAYMENTS);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public void setFICustomerId(String strFICustomerId) { mStrFICustomerId = strFICustomerId; }
	public String getFICustomerId() { return mStrFICustomerId; }
}
