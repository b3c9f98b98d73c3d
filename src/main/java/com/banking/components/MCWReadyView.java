package com.banking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;

/**
 * Ready-at-the-ATM panel: shows the staged amount, formatted as currency, and the completion hint.
 * amountText keeps the formatted amount for the caller's announcement.
 */
public class MCWReadyView extends TextView {

    public String amountText;

    public MCWReadyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setAmountText(float amount) {
        amountText = MobileCashUtils.formatCurrencyString(Float.toString(amount));
        setText(DeviceUtils.getString(R.string.mcw_money_waiting, amountText) + "\n" + DeviceUtils.getStringResource(R.string.mcw_to_complete));
    }
}
