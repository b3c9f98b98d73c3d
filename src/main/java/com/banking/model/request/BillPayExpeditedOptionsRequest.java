/*
 * Looks up the expedited payment options for one payee with a GET, placing the payee id in the URL
 * and sending no body.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.ExpeditedPaymentOptionsHandler;
import com.banking.model.request.beans.BillPayExpeditedOptionsInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayExpeditedOptionsRequest extends BillPayBaseRequest {
    public BillPayExpeditedOptionsRequest () {
        setMethodType(REQUEST_METHOD_GET);
    }

    @Override
    public String getURL () {
        // The info object must be a BillPayExpeditedOptionsInfoObj, or the cast throws
        // ClassCastException.
        BillPayExpeditedOptionsInfoObj expeditedOptionsInfoObj = (BillPayExpeditedOptionsInfoObj) mBaseInfoObj;
        // The payee id is the only token, so it fills the template's single placeholder.
        String urlWithPayeeId = DeviceUtils.getString(R.string.bill_pay_payee_expedited_payment_options, new Object[] { expeditedOptionsInfoObj.getPayeeId() });
        return mStrBaseUrl + urlWithPayeeId;
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        return new ExpeditedPaymentOptionsHandler();
    }
}
