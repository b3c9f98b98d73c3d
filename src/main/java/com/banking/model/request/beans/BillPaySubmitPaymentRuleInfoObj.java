package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.model.request.BaseRequestCreator;

/**
 * Rquest bean class to submit a payment rule.
 *
 */
public class BillPaySubmitPaymentRuleInfoObj extends BillPayBaseInfoObj
{
    /**
     * All three fields are final and set once by the constructor.
     */
    private final String mPayeeId;
    private final PaymentRule mRule;
    /**
     * True sends the rule as a create and false as an update. The same request type is used either
     * way.
     */
    private final boolean mIsCreatingNewRule;

    /**
     * @param payeeId ID of the payee the rule is being submitted for.
     * @param paymentRule The payment rule being submitted.
     * @param isCreatingNewRule A flag indicating whether the rule being sent is an update or create request.
     */
    public BillPaySubmitPaymentRuleInfoObj(String payeeId, PaymentRule paymentRule, boolean isCreatingNewRule)
    {
        super();
        this.mPayeeId = payeeId;
        this.mRule = paymentRule;
        this.mIsCreatingNewRule = isCreatingNewRule;
        setRequestType(BaseRequestCreator.REQUEST_BILL_PAY_SUBMIT_PAYMENT_RULE);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public boolean isCreatingNewRule()
    {
        return mIsCreatingNewRule;
    }

    public String getPayeeId()
    {
        return mPayeeId;
    }

    public PaymentRule getRule()
    {
        return mRule;
    }
}
