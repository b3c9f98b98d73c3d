/*
 * Files an eBill with a PUT to the same eBills path that BillPayEBillRequest posts its query to;
 * the method and body distinguish the two calls.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.EBillsHandler;
import com.banking.model.request.beans.BillPayFileEBillInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayFileEBillRequest extends BillPayBaseRequest {

    public BillPayFileEBillRequest() {
        setMethodType(REQUEST_METHOD_PUT);
    }

    @Override
    public String getURL() {
        return mStrBaseUrl + DeviceUtils.getStringResource(R.string.get_ebills_url);
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        // Reuses the handler that also parses eBill list responses.
        return new EBillsHandler();
    }

    @Override
    public String getPostXmlData() throws Exception {
        BillPayFileEBillInfoObj fileEBillInfoObj = (BillPayFileEBillInfoObj) mBaseInfoObj;
        // Serializes only the eBill taken from the info object, not the info object itself.
        return serialize(fileEBillInfoObj.getEBill());
    }
}
