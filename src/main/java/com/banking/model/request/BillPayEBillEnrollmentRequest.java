/*
 * Sends an eBill enrollment as a POST to a fixed URL, with the enrollment data serialized to XML
 * as the body.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.EBillEnrollmentHandler;
import com.banking.model.request.beans.BillPayEBillEnrollmentRequestInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayEBillEnrollmentRequest extends BillPayBaseRequest {
    public BillPayEBillEnrollmentRequest () {
        setMethodType(REQUEST_METHOD_POST);
    }

    @Override
    public String getPostXmlData () throws Exception {
        BillPayEBillEnrollmentRequestInfoObj eBillEnrollmentRequestInfoObj = (BillPayEBillEnrollmentRequestInfoObj) mBaseInfoObj;
        // Only the nested enrollment data is serialized, not the info object itself, so
        // request-tracking fields stay out of the body.
        return serialize(eBillEnrollmentRequestInfoObj.getEBillEnrollmentData());
    }

    @Override
    public String getURL() {
        // The path has no placeholders; what is enrolled is identified only by the body.
        return mStrBaseUrl + DeviceUtils.getStringResource(R.string.bill_pay_ebill_enrollment_url);
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        return new EBillEnrollmentHandler();
    }
}
