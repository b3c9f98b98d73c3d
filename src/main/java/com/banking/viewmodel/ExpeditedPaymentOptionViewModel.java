/*
 * Adapts an expedited payment option to the fields a DetailState row shows: the fee as subtitle, a
 * fixed deliver label as amount, and the next payment and expected delivery dates as date and
 * status. All getters but isVisible return an empty string when the option is null.
 */
package com.banking.viewmodel;

import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.billpay.ExpeditedPaymentOption;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DateUtils;
import com.banking.viewmodel.state.DetailState;

import java.text.DateFormat;
import java.util.Date;

public final class ExpeditedPaymentOptionViewModel implements DetailState {
    /**
     * Empty when there is no option or no fee; otherwise the fee string goes through
     * CurrencyFormatter.
     */
    @Override
    public String getSubtitle() {
        return (option !=null && !TextUtils.isEmpty(option.getFeeAmount())) ? CurrencyFormatter.formatCurrency(option.getFeeAmount()) : "";
    }

    @Override
    public String getAmount() {
        return DeviceUtils.getStringResource(R.string.bill_pay_payment_details_delivery_method_deliver_label).trim();
    }

    @Override
    public String getDate() {
        String dateString = "";

        if (option != null && !TextUtils.isEmpty(option.getNextPaymentDate())) {
            // The stored date must match yyyy-MM-dd. A string that fails to parse leaves the
            // result empty, and a parsed one is shown in the locale's medium date style.
            final Date date = DateUtils.parseDate(option.getNextPaymentDate(), "yyyy-MM-dd");
            if (date != null) {
                dateString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            }
        }

        return dateString;
    }

    @Override
    public String getStatus() {
        String date = "";

        // Same parse-and-format steps as getDate, applied to the expected delivery date.
        if (option != null && !TextUtils.isEmpty(option.getExpectedDeliveryDate())) {
            Date d = DateUtils.parseDate(option.getExpectedDeliveryDate(), "yyyy-MM-dd");
            if (d != null) {
                date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(d);
            }
        }

        return date;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public String getTitle() {
        // Only the option is null-checked here. Its delivery method supplies the resource id of
        // the title.
        return (option != null) ? DeviceUtils.getStringResource(option.getDeliveryMethod().labelResId) : "";
    }

    private ExpeditedPaymentOption option;

    public ExpeditedPaymentOptionViewModel(ExpeditedPaymentOption option) {
        this.option = option;
    }
}
