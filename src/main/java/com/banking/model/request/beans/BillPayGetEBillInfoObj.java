package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * Rquest bean class to obtain a BillPay EBill Bill response.
 *
 */
public class BillPayGetEBillInfoObj extends BillPayBaseInfoObj
{
    /**
     * Final and set only by the constructor. A null id is stored as given.
     */
    private final String mBillId;

    /**
     * @param billId ID of the Bill to obtain.
     */
    public BillPayGetEBillInfoObj(String billId)
    {
        super();
        this.mBillId = billId;
        setRequestType(BaseRequestCreator.REQUEST_BILL_PAY_GET_EBILL);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getBillId()
    {
        return mBillId;
    }
}
