/*
 * Request bean holding a user name and password for the access-token request. Callers fill the
 * credentials through the setters, and both stay null until then.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * AccessToken request bean
 *
 */
public class AccessTokenInfoObj extends BaseInfoObj {

    private String mStrUserName = null;
    private String mStrPassword = null;

    public String getUserName() {
        return mStrUserName;
    }

    public void setUserName(String mStrUserName) {
        this.mStrUserName = mStrUserName;
    }

    public String getPassword() {
        return mStrPassword;
    }

    public void setPassword(String mStrPassword) {
        this.mStrPassword = mStrPassword;
    }

    public AccessTokenInfoObj(){
        // Fixing the type here routes every instance as an access-token request with a generic
        // wait message.
        setRequestType(BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

}
