/*
 * Input filter that accepts an edit only when the resulting text, with non-digits removed, holds
 * between one and the constructor's count of digits.
 */
package com.banking.components;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public final class DigitLengthFilter implements InputFilter
{
    Pattern pattern;

    public DigitLengthFilter(int digitsAfterZero)
    {
        pattern = Pattern.compile(("^\\d{1," + digitsAfterZero+ "}"));
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String filtered = TextUtils.concat(dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length())).toString().replaceAll("[^0-9]", "");
        // Builds the text as it would read after the edit, e.g. "12" plus typed "3a" gives "123";
        // null keeps the edit and "" drops it, and an edit leaving no digits fails the range too.
        return pattern.matcher(filtered).matches() ? null : "";
    }
}
