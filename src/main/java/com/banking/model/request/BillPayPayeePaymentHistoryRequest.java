/*
 * Requests one payee's payment history with a POST whose body is the whole serialized info object,
 * and passes that payee's id to the response handler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.BillPayPayeeHistoryHandler;
import com.banking.model.request.beans.BillPayPayeePaymentHistoryInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayPayeePaymentHistoryRequest extends BillPayBaseRequest {
    /**
     * Static, so it is resolved once when the class is first loaded; DeviceUtils must already be
     * able to read resources at that moment.
     */
    private final static String PAYMENT_URL = DeviceUtils.getStringResource(R.string.get_scheduled_bill_url);

    public BillPayPayeePaymentHistoryRequest() {
        setMethodType(REQUEST_METHOD_POST);
    }


    @Override
    public String getPostXmlData() throws Exception {
        BillPayPayeePaymentHistoryInfoObj billPayPayeePaymentHistoryInfoObj = (BillPayPayeePaymentHistoryInfoObj) mBaseInfoObj;
        // Unlike most bill-pay requests, the entire info object is serialized here, not a nested
        // field.
        return serialize(billPayPayeePaymentHistoryInfoObj);
    }

    @Override
    public String getURL() {
        // Shares its path with the scheduled-bill URL resource; only the body narrows the result
        // to one payee.
        return mStrBaseUrl + PAYMENT_URL;
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        BillPayPayeePaymentHistoryInfoObj billPayPayeePaymentHistoryInfoObj = (BillPayPayeePaymentHistoryInfoObj) mBaseInfoObj;
        // The handler gets the payee id from the same info object, so its results can be tied to
        // the payee that was queried.
        return new BillPayPayeeHistoryHandler(billPayPayeePaymentHistoryInfoObj.getPayeeId());
    }
}
