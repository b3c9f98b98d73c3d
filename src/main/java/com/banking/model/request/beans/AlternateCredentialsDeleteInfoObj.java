/*
 * Request bean for deleting an alternate credential. It carries the FI id, the FI customer id and
 * the id of the credential to remove, each null until set. Its constructor fixes the delete
 * request type and a generic wait message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class AlternateCredentialsDeleteInfoObj extends
		BaseInfoObj {
	
	private String mStrFIID = null;
	private String mAlternateCredentialId;
	
	private String mStrFICustomerId = null;
	
	public AlternateCredentialsDeleteInfoObj(){
		setRequestType(BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public void setFIID(String fiid) {
		mStrFIID = fiid;
	}

	public void setFICustomerId(String fICustomerId) {
		mStrFICustomerId = fICustomerId;
	}

	public String getFIID() {
		return mStrFIID;
	}

	public String getFICustomerId() {
		return mStrFICustomerId;
	}

	public String getmAlternateCredentialId() {
		return mAlternateCredentialId;
	}

	public void setmAlternateCredentialId(String mAlternateCredentialId) {
		this.mAlternateCredentialId = mAlternateCredentialId;
	}

}
