package com.banking.model.request.beans;

import com.banking.R;

/**
 * Object that contains the ID of an EBill to view
 */
public class BillPayViewEBillInfoObj extends BillPayBaseInfoObj
{
    private String mBillId;

    /**
     * The bill id is null until setBillId is called.
     */
    public BillPayViewEBillInfoObj()
    {
        super();
        setRequestType(1080);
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
