/*
 * Request bean for fetching a payee's payment rules. The payee id is given at construction and has
 * no setter, and the constructor fixes the payment-rules request type and a generic wait message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * Rquest bean class to manipulate a BillPay Payment rules response lists.
 *
 */
public class BillPayPaymentRulesInfoObj extends BillPayBaseInfoObj
{
    private String mPayeeId;

    public BillPayPaymentRulesInfoObj(String payeeId)
    {
        super();
        this.mPayeeId = payeeId;
        setRequestType(BaseRequestCreator.REQUEST_PAYMENT_RULES_PAYEE);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getPayeeId()
    {
        return mPayeeId;
    }
}
