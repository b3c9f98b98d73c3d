/*
 * Request bean carrying a user name and password for the app-activation request. The constructor
 * fixes the request type and a generic wait message, and the credentials stay null until the
 * setters run.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * ActivateApp bean
 *
 */
public class ActivateAppInfoObj extends BaseInfoObj {

    private String mStrUserName = null;
    private String mStrPassword = null;

    public ActivateAppInfoObj(){
        setRequestType(BaseRequestCreator.REQUEST_ACTIVATE_APP);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public void setUserName(String strUserName) {
        mStrUserName = strUserName;
    }

    public void setPassword(String strPassword) {
        mStrPassword = strPassword;
    }

    public String getUserName() {
        return mStrUserName;
    }

    public String getPassword() {
        return mStrPassword;
    }

}
