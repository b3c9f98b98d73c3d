/*
 * Adapts a standard payment option to DetailState. The title is the option's delivery method
 * string as given, the amount a fixed earliest-delivery label, and the date and status its payment
 * and expected delivery dates in the locale's medium format. isVisible is false, and each text
 * getter returns "" for a null option.
 */
package com.banking.viewmodel;

import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.billpay.StandardPaymentOption;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.state.DetailState;

import java.text.DateFormat;

/**
 * View model for a standard payment option.
 */

public final class StandardPaymentOptionViewModel implements DetailState {
    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getAmount() {
        return DeviceUtils.getStringResource(R.string.bill_payment_select_earliest_delivery_label);
    }

    /**
     * The option, its delivery date and the payment date are each null-checked before formatting;
     * if any is missing the result is "".
     */
    @Override
    public String getDate() {
        return (option != null && option.getDeliveryDate() != null && option.getDeliveryDate().getPaymentDate() != null && !TextUtils.isEmpty(option.getDeliveryDate().getPaymentDate().toString())) ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(option.getDeliveryDate().getPaymentDate()) : "";
    }

    @Override
    public String getStatus() {
        return (option != null && option.getDeliveryDate() != null && option.getDeliveryDate().getExpectedDeliveryDate() != null && !TextUtils.isEmpty(option.getDeliveryDate().getExpectedDeliveryDate().toString())) ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(option.getDeliveryDate().getExpectedDeliveryDate()) : "";
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    /**
     * Unlike the expedited view model, the delivery method is shown as stored, not mapped to a
     * resource label.
     */
    @Override
    public String getTitle() {
        return (option != null)? option.getDeliveryMethod() : "";
    }

    private StandardPaymentOption option;

    public StandardPaymentOptionViewModel(StandardPaymentOption option){
        this.option = option;
    }

}
