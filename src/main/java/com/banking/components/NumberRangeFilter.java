package com.banking.components;

import android.text.InputFilter;
import android.text.Spanned;

import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DeviceUtils;

/**
 * Input filter that accepts an edit only when the resulting amount is not above the larger of the
 * two bounds, given in either order. The smaller bound is not checked here: each keystroke sees a
 * partial amount (a "1" on the way to "15" is below a minimum of 10), so the caller checks it when
 * the amount is submitted.
 */
public final class NumberRangeFilter implements InputFilter {
    private float minValue;
    private float maxValue;


    public NumberRangeFilter(final String min, String max) {
        // Stays 1.0E8 if parsing fails; min is parsed before max, so a bad min also leaves max at
        // this default.
        this.maxValue = 1.0E8f;
        try {
            // Everything except digits and dots is removed, so "$1,000.50" becomes "1000.50".
            max = max.replaceAll("[^\\d.]", ""); //$NON-NLS-1$ //$NON-NLS-2$
            this.minValue = Float.parseFloat(min.replaceAll("[^\\d.]", "")); //$NON-NLS-1$ //$NON-NLS-2$
            this.maxValue = Float.parseFloat(max);
        } catch (final NumberFormatException exception) {
            exception.getMessage();
            DeviceUtils.checkLogEnabled();
        }
    }

    @Override
    public final CharSequence filter(final CharSequence source, final int start,
            final int end, final Spanned dest, final int dstart, final int dend) {
        // Candidate text is the existing text with the replaced range swapped for the typed characters.
        final String value = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();
        try {
            boolean valid = false;
            final float input = CurrencyFormatter.parseFloatAmount(value);
            final float min = this.minValue;
            final float max = this.maxValue;
            if (max > min) {
                valid = input <= max;
            } else {
                valid = input <= min;
            }
            if (valid) {
                // null accepts the typed characters unchanged; "" rejects them.
                return null;
            }
            return ""; //$NON-NLS-1$
        } catch (final NumberFormatException exception) {
            // Text that cannot be parsed as an amount is accepted rather than blocked.
            return null;
        }
    }

}
