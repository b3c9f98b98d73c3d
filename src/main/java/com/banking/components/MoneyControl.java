package com.banking.components;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.banking.listeners.RetryListener;
import com.banking.tab.components.MyEditText;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DeviceUtils;

/**
 * Amount entry field. The text holds a plain amount such as "12.50" (no symbol, no grouping), so
 * callers read it back with getText().toString().
 */
public class MoneyControl extends MyEditText {

    private RetryListener viewTouchListener;

    public MoneyControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MoneyControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoneyControl(Context context) {
        super(context);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Shows the amount with two decimals; text that is not an amount clears the field.
     */
    public void setAmount(String amount) {
        String plain = "";
        try {
            if (amount != null && amount.trim().length() > 0) {
                plain = CurrencyFormatter.toPlainAmount(amount);
            }
        } catch (NumberFormatException e) {
            DeviceUtils.checkLogEnabled();
        }
        setText(plain);
        setSelection(getText().length());
    }

    /**
     * Only amounts between min and max, with at most two decimals, can be typed.
     */
    public void setMinMaxFilter(String min, String max) {
        setFilters(new InputFilter[]{new NumberRangeFilter(min, max), new DecimalPlacesFilter()});
    }

    /**
     * Clears the amount and any error shown on the field.
     */
    public void reset() {
        setText("");
        setError(null);
    }

    /**
     * The listener's onViewTouched runs each time the field is tapped.
     */
    public void setViewTouchListener(RetryListener listener) {
        viewTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && viewTouchListener != null) {
            viewTouchListener.onViewTouched();
        }
        return super.onTouchEvent(event);
    }

    private static final class DecimalPlacesFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            final String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            final int dot = result.indexOf('.');
            // One dot at most, followed by no more than two digits.
            if (dot >= 0 && (result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > 2)) {
                return "";
            }
            return null;
        }
    }
}
