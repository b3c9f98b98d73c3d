/*
 * Wraps a single payment from a Success response and exposes it as either the standard or the
 * expedited payment, chosen by its transfer speed. At most one of the two getters returns
 * non-null.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Success", strict = false)
public class P2PPaymentFeeDataContainer extends P2PCommonObj {

    @Element(name = "P2PPayment", required = false)
    private P2PPaymentDataContainer mPayment;

    /**
     * Returns the payment only when its speed is STANDARD; a missing payment or a missing speed
     * gives null.
     */
    public P2PPaymentDataContainer getStandardPayment() {
        P2PPaymentDataContainer standardPayment = null;
        if (mPayment != null && mPayment.getTransferSpeed() != null) {
            if (mPayment.getTransferSpeed().equals(P2PTransferSpeedEnum.STANDARD)) {
                standardPayment = mPayment;
            }
        }
        return standardPayment;
    }

    public P2PPaymentDataContainer getExpeditedPayment() {
        P2PPaymentDataContainer expeditedPayment = null;
        if (mPayment != null && mPayment.getTransferSpeed() != null) {
            // NEXT_DAY counts as expedited: for a NEXT_DAY payment this returns the payment, while
            // getStandardPayment returns null.
            if (mPayment.getTransferSpeed().equals(P2PTransferSpeedEnum.NEXT_DAY)) {
                expeditedPayment = mPayment;
            }
        }
        return expeditedPayment;
    }

    @Override
    public boolean hasValidData() {
        return true;
    }

}
