/*
 * Sets only the FI request type and please-wait message on top of the shared P2P fields.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class P2PFIInfoObj extends P2PBaseInfoObj {
	public P2PFIInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_FI);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
}
