/*
 * Holds a currency amount as the threshold: the plain form from CurrencyFormatter.toPlainAmount is
 * stored, and getThreshold formats it for display.
 */
package com.banking.notifications;

import android.os.Parcel;

import com.banking.utils.CurrencyFormatter;

/**
 * Value Threshold.
 *
 */
public class ValueThreshold extends SubscriptionThreshold {

    public ValueThreshold(String threshold) {
        super(threshold);
    }

    public ValueThreshold(SubscriptionCondition source) {
        super(source);
    }

    public ValueThreshold(Parcel in) {
        super(in);
    }

    /**
     * Normalizes input so the stored and parceled value is the plain amount.
     */
    @Override
    public final void setThreshold(String threshold) {
        this.threshold = CurrencyFormatter.toPlainAmount(threshold);
    }

    @Override
    public final boolean hasThreshold() {
        return true;
    }

    @Override
    public final String getThreshold() {
        return CurrencyFormatter.formatCurrency(threshold);
    }

    @Override
    public final boolean isValueBased() {
        return true;
    }
}
