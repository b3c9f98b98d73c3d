/*
 * Paged contacts request: inherits offset 0, limit 10 and the total-count flag from
 * P2PPagedInfoObj and adds only a customer id.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class P2PContactsInfoObj extends P2PPagedInfoObj {
	protected String mStrFICustomerId;
	
	public P2PContactsInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_CONTACTS) ;
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public void setFICustomerId(String strFICustomerId) { mStrFICustomerId = strFICustomerId; }
	public String getFICustomerId() { return mStrFICustomerId; }
}
