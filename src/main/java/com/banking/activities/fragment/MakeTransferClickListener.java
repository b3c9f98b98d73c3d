/*
 * Starts a transfer when the Make Transfer button is tapped. Once validateAmount passes, it
 * disables the button, saves the typed amount in plain form and either sends a test transfer or
 * opens the confirmation dialog at once.
 */
package com.banking.activities.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.utils.DeviceUtils;

final class MakeTransferClickListener
    implements View.OnClickListener
{
    final TransferAmountFragment fragment;

    MakeTransferClickListener(TransferAmountFragment transferAmountFragment)
    {
        this.fragment = transferAmountFragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Clears any fee from an earlier attempt, so the confirmation dialog only shows a fee
        // returned by this attempt's test response.
        this.fragment.transferFee = null;
        Analytics.trackEvent(AnalyticsEvent.MAKE_TRANSFER);
        ((InputMethodManager)this.fragment.getHostSystemService("input_method")).hideSoftInputFromWindow(this.fragment.amountControl.getWindowToken(), 0);
        if (this.fragment.validateAmount())
        {
            this.fragment.setTransferButtonEnabled(false);
            // Strips the currency symbol and the commas. For example, "$1,250.00" with a $ symbol
            // becomes "1250.00".
            this.fragment.amountText = this.fragment.amountControl.getText().toString().replace(DeviceUtils.getCurrencySymbol(), "").replace(",", "").trim();
            // submitOverpayment returns false for LOC_PAYDOWN and PAYOFF, or when no destination
            // is set. In that case confirmation dialog 104 opens now instead of after the test
            // response.
            if (!this.fragment.submitOverpayment())
                this.fragment.showHostDialog(104);
        }
    }
}
