/*
 * Data-change request bean that adds only a customer id to the shared P2P fields and shows the
 * please-wait message while loading.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class P2PDataChangesInfoObj extends P2PBaseInfoObj {
	private String mStrFICustomerId;

	public P2PDataChangesInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_DATA_CHANGE);
		setLoadingStatusMessageId(R.string.Please_wait);
	}

	public void setFICustomerId(String strFICustomerId) { 
		mStrFICustomerId = strFICustomerId;
	}
	
	public String getFICustomerId() { 
		return mStrFICustomerId;
	}
}
