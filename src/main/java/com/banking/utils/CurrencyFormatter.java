/*
 * Converts amount strings between display and plain forms using US conventions. formatCurrency
 * passes non-empty input to formatCurrencyUsd, which renders a dollar string with a leading minus
 * sign. parseFloatAmount and toPlainAmount send input through formatAmount, which keeps only
 * digits and dots and reformats it to two decimals.
 */
package com.banking.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public final class CurrencyFormatter {

    private static String defaultAmount = "0.00";

    public static String formatCurrency(String value) {
        String formattedValue = value;

        if (TextUtils.isEmpty(value)) {
            return formattedValue;
        }
        Locale locale = Locale.US;
        formattedValue = formatCurrencyUsd(value);
        return formattedValue;
    }

    private static String formatCurrencyUsd(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        Double amt = 0.0;

        try {
            amt = Double.parseDouble(value);
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
            // These settings make -5 format as "-$5.00", whatever the default negative pattern is.
            formatter.setNegativePrefix("-" + formatter.getCurrency().getSymbol(Locale.US));
            formatter.setNegativeSuffix("");
            return formatter.format(amt);
        } catch (NumberFormatException ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
        } catch (IllegalArgumentException ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
        }
        // Unparsable input yields an empty string here rather than the original text.
        return "";
    }

    public static float parseFloatAmount(String input) throws NumberFormatException {
        String localeInput = formatAmount(input, Locale.US);
        return Float.parseFloat(localeInput);
    }

    public static String toPlainAmount(String input) {
        return formatAmount(input, Locale.US);
    }

    private static String formatAmount(String input, Locale locale) {
        String localeAmt = "0.00";
        try {

            // The strip also drops any minus sign, so "-$1,234.5" becomes "1234.5" and formats to
            // "1234.50"; input with two dots makes parseDouble throw.
            input = input.replaceAll("[^0-9.]", "");  // removing everything but digits and dots
            Double amt = Double.parseDouble(input);
            DecimalFormat formatter = new DecimalFormat(defaultAmount, new DecimalFormatSymbols(locale));
            localeAmt = formatter.format(amt);
            return localeAmt;
        } catch (NumberFormatException ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
            // This catch comes first because NumberFormatException is an IllegalArgumentException;
            // it is rethrown, while other IllegalArgumentExceptions fall through and return
            // "0.00".
            throw ex;
        } catch (IllegalArgumentException ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
        }
        return localeAmt;
    }
}
