package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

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
        setRequestType(BaseRequestCreator.REQUEST_UNSECURE_CONFIG);
        
        // Request type 1023 with the generic wait message. SecureConfigObj sends 1022.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
