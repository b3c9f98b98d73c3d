package com.banking.model.request.beans;

import com.banking.R;

/**
 * Holds only the base P2P fields; the request type alone sets it apart.
 */
public class P2PFIInfoObj extends P2PBaseInfoObj {
	public P2PFIInfoObj() {
		super();
		setRequestType(1033);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
}
