/*
 * Reads one payee, with the HTTP method taken from the info object rather than fixed by the class.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.BillPayPayeeHandler;
import com.banking.model.request.beans.BillPayPayeeInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayPayeeRequest extends BillPayBaseRequest {
    /**
     * Sets no method here; the method code stays 0 until getURL runs.
     */
    public BillPayPayeeRequest() {
    }

    @Override
    public String getURL() {
        BillPayPayeeInfoObj payeeInfoObj = (BillPayPayeeInfoObj) mBaseInfoObj;
        // getURL also sets the method, so getMethodType is only correct after getURL has been
        // called.
        setMethodType(payeeInfoObj.getRequestMethodType());
        return mStrBaseUrl + DeviceUtils.getString(R.string.bill_pay_payee_url, new Object[]{payeeInfoObj.getPayeeId()});
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        return new BillPayPayeeHandler();
    }
}
