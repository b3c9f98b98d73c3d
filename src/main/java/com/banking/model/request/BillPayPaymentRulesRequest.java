/*
 * Lists the payment rules of one payee with a GET, with the payee id in the URL, and passes that
 * id on to the response handler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.PaymentRulesHandler;
import com.banking.model.request.beans.BillPayPaymentRulesInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayPaymentRulesRequest extends BillPayBaseRequest {
    public BillPayPaymentRulesRequest () {
        setMethodType(REQUEST_METHOD_GET);
    }

    @Override
    public String getURL() {
        // The info object must be a BillPayPaymentRulesInfoObj, or the cast throws
        // ClassCastException.
        BillPayPaymentRulesInfoObj paymentRulesInfoObj = (BillPayPaymentRulesInfoObj) mBaseInfoObj;
        Object[] tokens = { paymentRulesInfoObj.getPayeeId() };
        // Uses the same URL template as BillPaySubmitPaymentRuleRequest; only the HTTP method
        // differs between them.
        return mStrBaseUrl + DeviceUtils.getString(R.string.payments_rules_url, tokens);
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        BillPayPaymentRulesInfoObj paymentRulesInfoObj = (BillPayPaymentRulesInfoObj) mBaseInfoObj;
        // The handler is given the payee id, so the parsed rules can be tied to the payee that was
        // requested.
        return new PaymentRulesHandler(paymentRulesInfoObj.getPayeeId());
    }

}
