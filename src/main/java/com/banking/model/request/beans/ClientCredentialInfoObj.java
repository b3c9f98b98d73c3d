/*
 * Request bean holding a user name and password for a client-credential request. The constructor
 * sets only the request type and wait message, so both credentials stay null until their setters
 * run.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class ClientCredentialInfoObj extends BaseInfoObj {

	private String mStrUserName;
	private String mStrPassword;
	
	public ClientCredentialInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public String getUserName() {
		return mStrUserName;
	}

	public void setUserName(String userName) {
		this.mStrUserName = userName;
	}

	public String getPassword() {
		return mStrPassword;
	}

	public void setPassword(String password) {
		this.mStrPassword = password;
	}
}
