/*
 * Request bean for the account-details request, carrying an FI id and an FI customer id that stay
 * null until set. The constructor fixes the request type and the message shown while account info
 * loads.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * All the user details will be retreived from this bean
 */
public class AccountDetailsInfoObj extends BaseInfoObj {

	private String mStrFIID = null;

	private String mStrFICustomerId = null;
	
	public AccountDetailsInfoObj(){
		setRequestType(BaseRequestCreator.REQUEST_ACCOUNT_DETAILS);
		setLoadingStatusMessageId(R.string.Loading_Ret_AccInfo_Message);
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
}
