package com.banking.model.request.beans;

import com.banking.R;

public class BillPayDataChangeObj extends BillPayBaseInfoObj
{
    /**
     * Request type and loading message are fixed, and the object carries no other data.
     */
    public BillPayDataChangeObj()
    {
        super();
        setRequestType(1042);
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
