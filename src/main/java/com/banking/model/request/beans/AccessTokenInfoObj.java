package com.banking.model.request.beans;

import com.banking.R;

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

    /**
     * Request type and loading message are fixed here. User name and password start null and must
     * be supplied through the setters.
     */
    public AccessTokenInfoObj(){
        setRequestType(1013);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

}
