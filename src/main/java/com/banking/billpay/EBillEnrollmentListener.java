/*
 * Callbacks for the enrollment form's submitted data and its cancel and retry actions.
 */
package com.banking.billpay;

import com.banking.model.datacontainer.billpay.EBillEnrollmentData;

public interface EBillEnrollmentListener {
    void onSubmit(EBillEnrollmentData enrollmentData);

    void onCancel();

    void onRetry();
}
