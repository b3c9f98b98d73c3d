package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * Rquest bean class to delete a BillPay payment rule.
 *
 */
public class BillPayDeletePaymentRuleInfoObj extends BillPayBaseInfoObj
{
    /**
     * Both ids are final and set only by the constructor, so an instance always targets exactly
     * one payee and rule.
     */
    private final String mRuleId;
    private final String mPayeeId;

    /**
     * @param payeeId ID of the payee the rule is being deleted for.
     * @param ruleId ID of the payment rule being deleted.
     */
    public BillPayDeletePaymentRuleInfoObj(String payeeId, String ruleId)
    {
        super();
        this.mPayeeId = payeeId;
        this.mRuleId = ruleId;
        setRequestType(BaseRequestCreator.REQUEST_BILL_PAY_DELETE_PAYMENT_RULE);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getPayeeId()
    {
        return mPayeeId;
    }

    public String getRuleId()
    {
        return mRuleId;
    }
}
