package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * RegDDTextInfoObj class extends the BaseInfoObj
 * It sets the request message id
 */
public class RegDDTextInfoObj extends BaseInfoObj
{
    /**
     * default constructor
     */
    public RegDDTextInfoObj()
    {
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_REGDD);
        
        // Request type 1018 with the generic wait message. No other data is carried.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
