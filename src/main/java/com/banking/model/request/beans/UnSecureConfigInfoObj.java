package com.banking.model.request.beans;

import com.banking.R;

/**
 * UnSecureConfigInfoObj class extends the BaseInfoObj
 * It sets the request message id
 */
public class UnSecureConfigInfoObj extends BaseInfoObj
{
    /**
     * default constructor
     */
    public UnSecureConfigInfoObj()
    {
        //set the request type
        setRequestType(1023);
        
        // Request type 1023 with the generic wait message. SecureConfigObj sends 1022.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
