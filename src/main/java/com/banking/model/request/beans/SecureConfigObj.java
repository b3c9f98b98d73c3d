package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * SecureConfigObj class extends the BaseInfoObj
 * It sets the request message id
 */
public class SecureConfigObj extends BaseInfoObj
{
    /**
     * default constructor
     */
    public SecureConfigObj()
    {
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_SECURE_CONFIG);
        
        setLoadingStatusMessageId(R.string.Loading_Ret_AccInfo_Message);
    }
}
