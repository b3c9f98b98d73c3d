package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * ScheduleInfoObj class extends the BillPayBaseInfoObj
 * It sets the request message id
 */
public class ScheduleInfoObj extends BillPayBaseInfoObj
{
    /**
     * default constructor
     */
    public ScheduleInfoObj()
    {
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_GET_SCHEDULED_BILL);
        
        // Request type 1009 with the generic wait message.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
