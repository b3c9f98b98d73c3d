/*
 * Request bean that carries an EBillEnrollmentData for the e-bill enrollment request. It extends
 * BaseInfoObj directly, so unlike the other bill pay beans it has no priority. The data stays null
 * until setEnrollmentData is called.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.model.request.BaseRequestCreator;

/**
 * Rquest bean class to submit an EBill enrollment
 *
 */
public class BillPayEBillEnrollmentRequestInfoObj extends BaseInfoObj
{
    private EBillEnrollmentData mEBillEnrollmentData;
    
    public BillPayEBillEnrollmentRequestInfoObj() {
        setRequestType(BaseRequestCreator.REQUEST_BILL_PAY_EBILL_ENROLLMENT);
        setLoadingStatusMessageId(R.string.Please_wait);
    }
    
    public EBillEnrollmentData getEBillEnrollmentData() {
        return mEBillEnrollmentData;
    }

    public void setEnrollmentData(EBillEnrollmentData data) {
        this.mEBillEnrollmentData = data;
    }

}
