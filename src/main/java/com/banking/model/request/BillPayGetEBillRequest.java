/*
 * Fetches a single eBill with a GET, placing its bill id in the URL path.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.BillPayEBillHandler;
import com.banking.model.request.beans.BillPayGetEBillInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayGetEBillRequest extends BillPayBaseRequest {
    public BillPayGetEBillRequest () {
        setMethodType(REQUEST_METHOD_GET);
    }

    @Override
    public String getURL() {
        // The info object must be a BillPayGetEBillInfoObj, or the cast throws ClassCastException.
        BillPayGetEBillInfoObj getEBillInfoObj = (BillPayGetEBillInfoObj) mBaseInfoObj;
        // The bill id fills the get_ebill_url template's only placeholder.
        Object[] tokens = { getEBillInfoObj.getBillId() };
        return mStrBaseUrl + DeviceUtils.getString(R.string.get_ebill_url, tokens);
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        return new BillPayEBillHandler();
    }
}
