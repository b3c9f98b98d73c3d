package com.banking.model.datacontainer;

import com.banking.model.datacontainer.schedulepayment.Payment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Data container for the Payment element of a schedule payment confirmation
 */
@Root(name = "Success", strict = false)
public class SchedulePaymentConfirmationDataContainer extends BaseDataContainer {

    /**
     * Null when the response has no Payment element.
     */
    @Element(name = "Payment", required = false)
    private Payment mPayment;

    public Payment getPayment() {
        return mPayment;
    }
}
