package com.banking.model.request.beans;

import com.banking.R;

/**
 * Same Bundle parsing as the post request; only the request type differs.
 */
public class P2PContactPutInfoObj extends P2PContactPostInfoObj {
	public P2PContactPutInfoObj() {
		super();
		setRequestType(1040);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
}
