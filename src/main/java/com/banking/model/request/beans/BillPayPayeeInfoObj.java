/*
 * Payee bean whose request type is chosen by the caller, so one class covers several payee
 * requests. It also keeps a separate method type and the payee id, and neither can change after
 * construction.
 */
package com.banking.model.request.beans;

import com.banking.R;

/**
 * Rquest bean class to manipulate a BillPay Payee response lists.
 *
 */
public class BillPayPayeeInfoObj extends BillPayBaseInfoObj
{
    private final int mRequestMethodType;
    private final String mPayeeId;

    public BillPayPayeeInfoObj(int requestType, int methodType, String payeeId)
    {
        super();
        this.mPayeeId = payeeId;
        this.mRequestMethodType = methodType;
        setRequestType(requestType);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getPayeeId()
    {
        return mPayeeId;
    }

    public int getRequestMethodType()
    {
        return mRequestMethodType;
    }
}
