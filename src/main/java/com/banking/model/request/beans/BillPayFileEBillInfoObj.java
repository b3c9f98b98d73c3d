package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.eBill.EBill;
import com.banking.model.request.BaseRequestCreator;

/**
 * Object to wrap a modified EBill for filing or an update.
 */
public class BillPayFileEBillInfoObj extends BillPayBaseInfoObj
{
    private final EBill mBill;

    /**
     * @param bill The EBill being filed or updated.
     */
    public BillPayFileEBillInfoObj(EBill bill)
    {
        super();
        setRequestType(BaseRequestCreator.REQUEST_BILL_PAY_FILE_EBILL);
        setLoadingStatusMessageId(R.string.Please_wait);
        this.mBill = bill;
    }

    /**
     * Changes the status on the wrapped EBill itself, which the caller also holds. Does nothing
     * when the bill is null.
     */
    public void setPaymentStatus(String status)
    {
        if (mBill != null)
        {
            mBill.setPaymentStatus(status);
        }
    }

    public EBill getEBill()
    {
        return mBill;
    }
}
