/*
 * Fetches eBills with a POST whose body is the serialized bill query, and chooses the response
 * handler by the request type stored in the info object.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.BillPayUnpaidBillsHandler;
import com.banking.model.handlers.EBillsHandler;
import com.banking.model.request.beans.BillPayEBillInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayEBillRequest extends BillPayBaseRequest {
    public BillPayEBillRequest() {
        // A POST even though it only reads data, because the query travels in the XML body.
        setMethodType(REQUEST_METHOD_POST);
    }

    @Override
    public String getURL() {
        return mStrBaseUrl + DeviceUtils.getStringResource(R.string.get_ebills_url);
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        BillPayEBillInfoObj eBillInfoObj = (BillPayEBillInfoObj) mBaseInfoObj;
        // For example, request type 1085 (REQUEST_BILL_PAY_UNPAID_EBILLS) selects the unpaid-bills
        // handler; any other type, such as 1079 (REQUEST_BILL_PAY_EBILLS), selects EBillsHandler.
        if(eBillInfoObj.getRequestType() == REQUEST_BILL_PAY_UNPAID_EBILLS) {
            return new BillPayUnpaidBillsHandler();
        } else {
            return new EBillsHandler();
        }
    }

    @Override
    public String getPostXmlData() throws Exception {
        // Serializes only the nested bill query, not the info object itself.
        return serialize(((BillPayEBillInfoObj) mBaseInfoObj).getBillQuery());
    }
}
