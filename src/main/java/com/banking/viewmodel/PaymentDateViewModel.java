/*
 * Turns a BusinessDate into the date a payment screen shows, choosing between delivery and payment
 * dates by the app's payment model.
 */
package com.banking.viewmodel;

import com.banking.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.utils.BusinessDateUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Displayable Payment Date view model
 */
public final class PaymentDateViewModel {
    public BusinessDate businessDate;

    public PaymentDateViewModel(BusinessDate businessDate) {
        this.businessDate = businessDate;
    }

    public String getFormattedDate() {
        // Formatted in the device locale's medium date style.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(getSelectedDate());
    }

    public Date getSelectedDate() {
        // Defaults to now; a null business date or a model other than DELIVER_BY or SEND_ON keeps
        // the current time.
        Date date = new Date();
        if (businessDate != null) {
            switch (BusinessDateUtils.getPaymentModel()) {
                case DELIVER_BY:
                    date = businessDate.getExpectedDeliveryDate();
                    break;
                case SEND_ON:
                    date = businessDate.getPaymentDate();
                    break;
                default:
            }
        }

        return date;
    }
}
