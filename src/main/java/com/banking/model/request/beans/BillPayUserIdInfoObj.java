package com.banking.model.request.beans;

import com.banking.R;

public class BillPayUserIdInfoObj extends BillPayBaseInfoObj
{
    /**
     * Request type and loading message are fixed, and the object carries no other data.
     */
    public BillPayUserIdInfoObj()
    {
        super();
        setRequestType(1029);
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
