package com.banking.model.request.beans;

import com.banking.R;

/**
 * PRUserOffersInfoObj class extends the BaseInfoObj
 * It sets the request message id
 */
public class PRUserOffersInfoObj extends BaseInfoObj
{
    /**
     * default constructor
     */
    public PRUserOffersInfoObj()
    {
        //set the request type
        setRequestType(1020);
        
        // Request type 1020. SecureConfigObj uses the same loading message.
        setLoadingStatusMessageId(R.string.Loading_Ret_AccInfo_Message);
    }
}
