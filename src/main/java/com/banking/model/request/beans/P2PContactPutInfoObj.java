/*
 * Reuses the contact-post Bundle parsing unchanged and only switches the request type to the
 * put-contact request.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class P2PContactPutInfoObj extends P2PContactPostInfoObj {
	public P2PContactPutInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_PUT_CONTACT);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
}
