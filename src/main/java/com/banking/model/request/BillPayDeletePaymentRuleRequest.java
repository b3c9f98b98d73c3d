/*
 * Deletes one payment rule of one payee with an HTTP DELETE, identifying both the payee and the
 * rule in the URL path.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.DeletePaymentRuleHandler;
import com.banking.model.request.beans.BillPayDeletePaymentRuleInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPayDeletePaymentRuleRequest extends BillPayBaseRequest {
    public BillPayDeletePaymentRuleRequest () {
        setMethodType(REQUEST_METHOD_DELETE);
    }

    @Override
    public String getURL() {
        // The info object must be a BillPayDeletePaymentRuleInfoObj, or this cast throws
        // ClassCastException.
        BillPayDeletePaymentRuleInfoObj deletePaymentRuleInfoObj = (BillPayDeletePaymentRuleInfoObj) mBaseInfoObj;
        // The order matters: the payee id fills the template's first placeholder and the rule id
        // the second.
        Object[] tokens = { deletePaymentRuleInfoObj.getPayeeId(), deletePaymentRuleInfoObj.getRuleId() };
        return mStrBaseUrl + DeviceUtils.getString(R.string.payments_rule_url, tokens);
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        return new DeletePaymentRuleHandler();
    }


}
