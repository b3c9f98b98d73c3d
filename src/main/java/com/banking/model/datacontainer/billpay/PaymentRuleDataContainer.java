/*
 * Parses a Success response that holds a single PaymentRule element. getPaymentRule returns null
 * when that element is absent.
 */
package com.banking.model.datacontainer.billpay;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Success", strict=false)
public class PaymentRuleDataContainer extends BaseDataContainer {

    /**
     * Package-private, so classes in this package can read or set it directly.
     */
    @Element(name="PaymentRule", required=false)
    PaymentRule mPaymentRule;

    public PaymentRuleDataContainer() {
        super();
    }

    public PaymentRule getPaymentRule() {
        return mPaymentRule;
    }
}
