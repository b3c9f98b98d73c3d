package com.banking.model.request.beans;

import com.banking.R;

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
        setRequestType(1022);
        
        setLoadingStatusMessageId(R.string.Loading_Ret_AccInfo_Message);
    }
}
