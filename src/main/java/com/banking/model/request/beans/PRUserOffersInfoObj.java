package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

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
        setRequestType(BaseRequestCreator.REQUEST_PR_GET_USER_OFFERS);
        
        // Request type 1020. SecureConfigObj uses the same loading message.
        setLoadingStatusMessageId(R.string.Loading_Ret_AccInfo_Message);
    }
}
