package com.banking.model.request.beans;

import com.banking.R;

public class LogoutInfoObj extends BaseInfoObj {
	
	/**
	 * Request type 1006 with the logout message. Carries no data.
	 */
	public LogoutInfoObj(){
		setRequestType(1006);
		setLoadingStatusMessageId(R.string.Loading_Logout_Message);
	}

}
