/*
 * Holds a payment date and an expected delivery date read from a BusinessDate XML element. The
 * Simple XML framework fills the two string fields, then the commit hook turns each non-empty
 * string into a Date through DateUtils.parseIsoDate, and callers read or replace those Date
 * fields. Sorting compares whichever date the current payment model from BusinessDateUtils
 * selects.
 */
package com.banking.model.datacontainer.BusinessDate;

import android.text.TextUtils;

import com.banking.session.SessionState;
import com.banking.utils.BusinessDateUtils;
import com.banking.utils.DateUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Represent one business date
 */
@Root(name = "BusinessDate", strict = false)
public class BusinessDate implements Comparable<BusinessDate> {

    @Element(name = "paymentDate", required = false)
    private String mStrPaymentDate;
    @Element(name = "expectedDeliveryDate", required = false)
    private String mStrExpectedDeliveryDate;

    private Date mPaymentDate;
    private Date mExpectedDeliveryDate;

    public Date getPaymentDate() {
        return mPaymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        mPaymentDate = paymentDate;
    }

    public Date getExpectedDeliveryDate() {
        return mExpectedDeliveryDate;
    }

    public void setExpectedDeliveryDate(Date expectedDeliveryDate) {
        mExpectedDeliveryDate = expectedDeliveryDate;
    }

    /**
     * Runs once Simple finishes reading the element; a missing or empty string leaves the matching
     * Date null.
     */
    @Commit
    private void setDateInstances() {
        if (!TextUtils.isEmpty(mStrPaymentDate)) {
            mPaymentDate = DateUtils.parseIsoDate(mStrPaymentDate);
        }

        if (!TextUtils.isEmpty(mStrExpectedDeliveryDate)) {
            mExpectedDeliveryDate = DateUtils.parseIsoDate(mStrExpectedDeliveryDate);
        }
    }

    /**
     * With SEND_ON the payment dates decide order, with DELIVER_BY the delivery dates; a null date
     * on this side throws NullPointerException, and any other model makes all items equal.
     */
    @Override
    public int compareTo(BusinessDate another) {
        SessionState.getInstance();
        switch (BusinessDateUtils.getPaymentModel()) {
            case SEND_ON:
                return getPaymentDate().compareTo(another.getPaymentDate());
            case DELIVER_BY:
                return getExpectedDeliveryDate().compareTo(another.getExpectedDeliveryDate());
            default:
                return 0;
        }
    }
}
