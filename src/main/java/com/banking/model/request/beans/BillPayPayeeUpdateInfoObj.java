package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.request.BaseRequestCreator;

/**
 * Rquest bean class to manipulate a Payee being updated by the user
 *
 */
public class BillPayPayeeUpdateInfoObj extends BillPayBaseInfoObj
{
    private Payee mPayee;

    /**
     * The parent constructor runs implicitly here, so this object still gets a fresh request id.
     */
    public BillPayPayeeUpdateInfoObj(Payee payee)
    {
        this.mPayee = payee;
        setRequestType(BaseRequestCreator.REQUEST_BILL_PAY_UPDATE_PAYEE);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public Payee getPayee()
    {
        return mPayee;
    }
}
