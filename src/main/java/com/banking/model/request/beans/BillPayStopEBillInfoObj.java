/*
 * Request bean for stopping e-billing for a payee. The constructor fixes the request type and a
 * generic wait message, and the payee id stays null until setPayeeId is called.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * Rquest bean class to create a BillPay stop EBilling request
 *
 */
public class BillPayStopEBillInfoObj extends BillPayBaseInfoObj
{
    private String mPayeeId;

    public BillPayStopEBillInfoObj()
    {
        super();
        setRequestType(BaseRequestCreator.REQUEST_BILL_PAY_STOP_EBILL);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getPayeeId()
    {
        return mPayeeId;
    }
    public void setPayeeId(String payeeId)
    {
        this.mPayeeId = payeeId;
    }
}
