/*
 * Holds the payments of a Success response, read from entries inside a ResponseCollection element,
 * along with a last-updated text field. Callers can remove a payment by id.
 */
package com.banking.model.datacontainer.p2p;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "Success", strict = false)
public class P2PPaymentsDataContainer extends BaseDataContainer {

    @Element(name = "lastUpdatedDate", required = false)
    private String mLastUpdatedDate;

    /**
     * Starts as an empty list; each entry is an inline payment element under ResponseCollection.
     */
    @ElementList(inline = true, required = false)
    @Path("ResponseCollection")
    private List<P2PPaymentDataContainer> mPayments = new ArrayList<P2PPaymentDataContainer>();

    public List<P2PPaymentDataContainer> getPayments() {
        return mPayments;
    }

    /**
     * Removes only the first payment whose id equals paymentId, then breaks at once so iteration
     * does not continue over the changed list. If nothing matches, the list is left unchanged.
     */
    public void removePayment(String paymentId){
        for(P2PPaymentDataContainer payment: mPayments){
            if(payment.getId().equals(paymentId)){
                mPayments.remove(payment);
                break;
            }
        }
    }

    public String getLastUpdatedDate() {
        return mLastUpdatedDate;
    }

    @Override
    public String toString() {
        return "P2PPaymentsDataContainer [payments="+ mPayments + "]";
    }

    public boolean hasValidData() {
        return true;
    }
}
