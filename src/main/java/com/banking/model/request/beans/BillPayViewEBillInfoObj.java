/*
 * Request bean naming the e-bill to view. The constructor fixes the view request type and a
 * generic wait message, and the bill id stays null until setBillId is called.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * Object that contains the ID of an EBill to view
 */
public class BillPayViewEBillInfoObj extends BillPayBaseInfoObj
{
    private String mBillId;

    public BillPayViewEBillInfoObj()
    {
        super();
        setRequestType(BaseRequestCreator.REQUEST_BILL_PAY_VIEW_EBILL);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getBillId()
    {
        return mBillId;
    }

    public void setBillId(String billId)
    {
        this.mBillId = billId;
    }
}
