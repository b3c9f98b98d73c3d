/*
 * Accepts an edit only when the whole resulting text parses as an integer from 1 to 999; any other
 * edit is rejected by returning an empty replacement.
 */
package com.banking.components.actionview;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter {
    private int maxValue = 999;
    private int minValue = 1;

    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
        boolean condition = false;
        try {
            // Builds the text as it would read after the edit, from the old prefix, the new
            // characters and the old suffix. Example: "12" plus "3" gives 123, which is accepted;
            // typing "0" into an empty field gives 0, which is rejected.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + charSequence + dest.subSequence(dend, dest.length()));

            if (minValue <= input && input <= maxValue) {
                condition = true;
            }
            if (condition == true) {
                return null;
            }
        }
        catch (NumberFormatException nfe) { }
        return "";
    }
}
