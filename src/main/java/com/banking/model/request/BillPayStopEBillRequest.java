/*
 * Stops eBills for one payee with an HTTP DELETE, placing the payee id in the URL and sending no
 * body.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.StopEBillHandler;
import com.banking.model.request.beans.BillPayStopEBillInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayStopEBillRequest extends BillPayBaseRequest {
    public BillPayStopEBillRequest () {
        setMethodType(REQUEST_METHOD_DELETE);
    }

    @Override
    public String getURL () {
        // The info object must be a BillPayStopEBillInfoObj, or the cast throws
        // ClassCastException.
        BillPayStopEBillInfoObj stopEBillInfoObj = (BillPayStopEBillInfoObj) mBaseInfoObj;
        // The payee id fills the stop_ebill_url template's only placeholder.
        String urlWithPayeeId = DeviceUtils.getString(R.string.stop_ebill_url, new Object[] { stopEBillInfoObj.getPayeeId() });
        return mStrBaseUrl + urlWithPayeeId;
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        return new StopEBillHandler();
    }
}
