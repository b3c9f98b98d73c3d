/*
 * Parses a Success response that lists PaymentRule entries, and also holds a payee id that plays
 * no part in the XML.
 */
package com.banking.model.datacontainer.billpay;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Success", strict=false)
public class PaymentRulesDataContainer extends BaseDataContainer {

	/**
	 * Starts empty, so the getter returns non-null on an instance created without parsing.
	 */
	@ElementList(name="PaymentRules", required=false)
	private List<PaymentRule> mPaymentRules = new ArrayList<PaymentRule>();

    /**
     * Has no Simple XML annotation, so the parser neither reads nor writes it; only setPayeeId
     * sets it.
     */
    private String mPayeeId;

	public PaymentRulesDataContainer() {

	}

	public List<PaymentRule> getPaymentRules() {
		return mPaymentRules;
	}

    public String getPayeeId() {
        return mPayeeId;
    }

    public void setPayeeId(String payeeId) {
        mPayeeId = payeeId;
    }
}
