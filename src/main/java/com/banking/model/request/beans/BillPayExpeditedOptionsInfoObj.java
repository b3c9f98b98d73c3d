package com.banking.model.request.beans;

/**
 * Rquest bean class to obtain the options for expedited payments.
 *
 */
public class BillPayExpeditedOptionsInfoObj extends BillPayBaseInfoObj
{
    private final String mPayeeId;
    /**
     * getRequestType answers from this field. No loading message is set, so
     * getLoadingStatusMessageId returns 0.
     */
    private final int mRequestType;

    /**
     * @param payeeId ID of the Payee to obtain the options for.
     */
    public BillPayExpeditedOptionsInfoObj(int requestType, String payeeId)
    {
        super();
        this.mPayeeId = payeeId;
        this.mRequestType = requestType;
    }

    @Override
    public int getRequestType()
    {
        return mRequestType;
    }

    public String getPayeeId()
    {
        return mPayeeId;
    }
}
