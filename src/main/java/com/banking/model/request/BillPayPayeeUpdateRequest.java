/*
 * Updates a payee with a PUT to the fixed payees path, sending the payee serialized as XML.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.BillPayPayeeHandler;
import com.banking.model.request.beans.BillPayPayeeUpdateInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayPayeeUpdateRequest extends BillPayBaseRequest {
    /**
     * Static, so it is read once at class load; the resource must be readable by then.
     */
    private static final String PAYEE_URL = DeviceUtils.getStringResource(R.string.payees_url);

    public BillPayPayeeUpdateRequest() {
        setMethodType(REQUEST_METHOD_PUT);
    }

    @Override
    public String getURL() {
        return mStrBaseUrl + PAYEE_URL;
    }

    @Override
    public String getPostXmlData() throws Exception {
        BillPayPayeeUpdateInfoObj billPayPayeeUpdateInfoObj = (BillPayPayeeUpdateInfoObj) mBaseInfoObj;
        // Only the nested payee is serialized, not the info object itself.
        return serialize(billPayPayeeUpdateInfoObj.getPayee());
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        return new BillPayPayeeHandler();
    }
}
