/*
 * Creates or updates one payee's payment rule, posting the serialized rule to the payee's rules
 * URL. The HTTP method is chosen when the info object is set: POST for a new rule and PUT for an
 * existing one, so setBaseInfoObj must be called before getMethodType.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.PaymentRuleHandler;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.BillPaySubmitPaymentRuleInfoObj;
import com.banking.utils.DeviceUtils;

public class BillPaySubmitPaymentRuleRequest extends BillPayBaseRequest {
    /**
     * Sets no method here; until setBaseInfoObj runs, getMethodType returns 0.
     */
    public BillPaySubmitPaymentRuleRequest () {

    }

    @Override
    public void setBaseInfoObj(BaseInfoObj baseInfoObj) {
        // The parent stores the object first; the cast below reads mBaseInfoObj, so reversing
        // these steps would cast a stale or null field.
        super.setBaseInfoObj(baseInfoObj);
        BillPaySubmitPaymentRuleInfoObj submitPaymentRuleInfoObj = (BillPaySubmitPaymentRuleInfoObj) mBaseInfoObj;
        // For example, a rule being created yields REQUEST_METHOD_POST (1), and one being edited
        // yields REQUEST_METHOD_PUT (4).
        if(submitPaymentRuleInfoObj.isCreatingNewRule()) {
            setMethodType(REQUEST_METHOD_POST);
        } else {
            setMethodType(REQUEST_METHOD_PUT);
        }
    }

    @Override
    public String getPostXmlData() throws Exception {
        BillPaySubmitPaymentRuleInfoObj submitPaymentRuleInfoObj = (BillPaySubmitPaymentRuleInfoObj) mBaseInfoObj;
        // Only the nested rule is serialized, not the info object itself.
        return serialize(submitPaymentRuleInfoObj.getRule());
    }

    @Override
    public String getURL() {
        BillPaySubmitPaymentRuleInfoObj ruleInfoObj = (BillPaySubmitPaymentRuleInfoObj) mBaseInfoObj;
        Object[] tokens = { ruleInfoObj.getPayeeId() };
        // The same payments_rules_url template as BillPayPaymentRulesRequest, so creating,
        // updating and listing rules share one path and differ only by method.
        return mStrBaseUrl + DeviceUtils.getString(R.string.payments_rules_url, tokens);
    }

    @Override
    public BaseHandler getResponseHandler(String responseXml) {
        return new PaymentRuleHandler();
    }
}
