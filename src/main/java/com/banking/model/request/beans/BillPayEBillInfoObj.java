package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.billpay.BillQuery;

/**
 * Rquest bean class to obtain a BillPay EBill Bill response.
 *
 */
public class BillPayEBillInfoObj extends BillPayBaseInfoObj
{
    private final BillQuery mBillQuery;
    /**
     * The caller's request type is kept here and in the base field. The constructor gives both the
     * same value, and getRequestType returns this copy.
     */
    private final int mRequestType;

    /**
     * @param query The bill query to search for the obtained EBill.
     */
    public BillPayEBillInfoObj(int requestType, BillQuery query)
    {
        super();
        this.mRequestType = requestType;
        this.mBillQuery = query;
        setRequestType(requestType);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    @Override
    public int getRequestType()
    {
        return mRequestType;
    }

    public BillQuery getBillQuery()
    {
        return mBillQuery;
    }
}
