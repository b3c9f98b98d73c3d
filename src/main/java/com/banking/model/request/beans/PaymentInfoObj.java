package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.schedulepayment.Payment;
import com.banking.model.request.BaseRequestCreator;

/**
 * PaymentInfoObj class extends the BillPayBaseInfoObj
 * It sets the request message id
 */
public class PaymentInfoObj extends BillPayBaseInfoObj
{
    
    /**
     * Payment, used to access the data used in the request
     */
    private Payment mPayment;
    
    /**
     * Constructor, set the correct request type and store the
     * given object for future usage
     * 
     * @param payment, used to access the data used in the request
     */
    public PaymentInfoObj(Payment payment)
    {
        //store the given object for future usage
        mPayment = payment;
        
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_EDIT_BILL_PAYMENT);
        
        // Only the reference is stored, so later changes the caller makes to the payment show up
        // in this request.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
    
    /**
     * Returns the given Payment object
     * 
     * @return the given Payment object
     */
    public Payment getPayment()
    {
        // Returns the exact object given to the constructor, which may be null.
        return mPayment;
    }
}
