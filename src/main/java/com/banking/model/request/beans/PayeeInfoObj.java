package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * PayeeInfoObj class extends the BillPayBaseInfoObj
 * It sets the request message id
 */
public class PayeeInfoObj extends BillPayBaseInfoObj
{
    /**
     * default constructor
     */
    public PayeeInfoObj()
    {
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_GET_PAYEES);
        
        // Request type 1008 with the generic wait message. ScheduleInfoObj uses 1009 with the same
        // message.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
