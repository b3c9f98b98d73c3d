/*
 * Answers business-date questions from the session's business-date container, a TreeMap keyed by
 * epoch milliseconds, and reads the bill-pay payment model from configuration. Lookups go through
 * getBusinessDates, which yields null when the container is absent or empty, so callers then get
 * false or null instead of an error.
 */
package com.banking.utils;

import android.text.TextUtils;

import com.banking.model.JSON.userConfiguration.BillPayConfiguration.BillPayPaymentModel;
import com.banking.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.model.datacontainer.BusinessDateDataContainer;
import com.banking.session.SessionState;

import java.util.Date;
import java.util.TreeMap;

public final class BusinessDateUtils {

    public static boolean isBusinessDate(Date date) {

        long milliSeconds = date.getTime();
        TreeMap<Long, BusinessDate> bizDates = getBusinessDates();

        // Only an exact millisecond key matches, so a Date even one millisecond off a stored key
        // returns false.
        return bizDates != null && bizDates.containsKey(milliSeconds);
    }

    public static TreeMap<Long, BusinessDate> getBusinessDates() {

        SessionState session = SessionState.getInstance();
        BusinessDateDataContainer bizDateData = (BusinessDateDataContainer) session.getDataContainer(BusinessDateDataContainer.class.getName());
        return bizDateData != null && !bizDateData.getBusinessDateList().isEmpty() ? (TreeMap<Long, BusinessDate>) bizDateData.getBusinessDateList() : null;
    }

    public static boolean isDeliverByPaymentModel() {
        return BillPayPaymentModel.DELIVER_BY == getPaymentModel();
    }

    public static BillPayPaymentModel getPaymentModel() {

        // SEND_ON stays when the configured name is empty or is not an enum constant name, because
        // valueOf then throws IllegalArgumentException.
        BillPayPaymentModel billPayPaymentModel = BillPayPaymentModel.SEND_ON;

        String paymentDateModel = BillPayUtils.getBillPayConfiguration().getPaymentDateModel();

        if (!TextUtils.isEmpty(paymentDateModel)) {
            try {
                billPayPaymentModel = BillPayPaymentModel.valueOf(paymentDateModel);
            } catch (IllegalArgumentException e) {
            }
        }

        return billPayPaymentModel;
    }

    // -2 selects the first business date, -1 the last one
    public static BusinessDate getBusinessDate(long date) {
        TreeMap<Long, BusinessDate> bizDates = getBusinessDates();
        BusinessDate businessDate = null;

        if (bizDates != null) {
            long key = date;

            // Any other value is used as a key directly and yields null when no such date is
            // stored.
            if (date == -2L) {
                key = bizDates.firstKey();
            } else {
                if (date == -1L) {
                    key = bizDates.lastKey();
                }
            }

            businessDate = bizDates.get(key);
        }

        return businessDate;
    }
}
