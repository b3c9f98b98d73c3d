/*
 * Logout request with no data of its own; the constructor only sets the logout request type and
 * its loading message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class LogoutInfoObj extends BaseInfoObj {
	
	public LogoutInfoObj(){
		setRequestType(BaseRequestCreator.REQUEST_LOGOUT);
		setLoadingStatusMessageId(R.string.Loading_Logout_Message);
	}

}
