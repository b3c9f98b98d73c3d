/*
 * Pairs a delivery method string with a BusinessDate. Both are final fields set once in the
 * constructor, and the class has no XML mapping, so instances are built only in code.
 */
package com.banking.model.datacontainer.billpay;

import com.banking.model.datacontainer.BusinessDate.BusinessDate;

public class StandardPaymentOption {
    private final BusinessDate mDeliveryDate;
    private final String mDeliveryMethod;

    public StandardPaymentOption(final String deliverMethod, final BusinessDate deliverDate) {
        mDeliveryDate = deliverDate;
        mDeliveryMethod = deliverMethod;
    }

    public BusinessDate getDeliveryDate() {
        return mDeliveryDate;
    }

    public String getDeliveryMethod() {
        return mDeliveryMethod;
    }
}
