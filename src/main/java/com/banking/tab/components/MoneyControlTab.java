/*
 * Keeps a money amount as a two-decimal string that grows by one digit from the right with each
 * key press: the points are stripped, one leading zero is dropped, and a point goes before the
 * last two digits. handleKeyPress puts the next value in pendingValue and posts an empty message,
 * and the handler applies that value through updateDisplay. setAmount replays a whole amount digit
 * by digit, with updateDisplay calling appendNextDigit until the digits run out. Every shown
 * string passes through DeviceUtils.formatCurrency, while currentValue holds the value before that
 * formatting.
 */
package com.banking.tab.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.banking.tab.font.FontSupport;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CurrencyFormatter;

/**
 * A specialized MoneyControl Tab with currency format and accepts only digits
 *
 */
public class MoneyControlTab extends TextView {

    /**
     * Upper limit as a float; it stays 100000000 until setMaxAmount replaces it.
     */
    private float maxAmount = 1E08F;
    /**
     * Per instance, so each MoneyControlTab keeps its own values.
     */
    private String pendingValue = "";
    /**
     * Always in one of the forms that formatAmount returns, such as "0.05" or "123.45", so it has
     * at least four characters.
     */
    private String currentValue = "0.00";
    public void setAmount(String mValue) {
        currentValue = "0.00";
        setText("0.00");
        // At least one character must remain after the points are removed, because appendNextDigit
        // reads digits[0]. For example, "12.34" gives the digits 1, 2, 3 and 4.
        mValue = mValue.replace(".", "").trim();
        digits = mValue.toCharArray();
        digitIndex = 0;
        appendNextDigit();

    }
    private FontSupport moneyListener;
    private char [] digits;
    private int digitIndex;
    private void appendNextDigit() {
        if(digitIndex == 0){
            // The first digit is appended to "0.00"; each later digit is appended to the shown
            // text from getText, not to currentValue.
            updateDisplay("0.00"+digits[digitIndex]);
        }else{
            String amount = getText().toString();
            amount +=digits[digitIndex];
            updateDisplay(amount);
        }

    }
    /**
     * Created with no looper argument, so messages run on the looper of the thread that builds the
     * view. The message content is ignored, and pendingValue is read at the moment the message is
     * handled.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateDisplay(pendingValue);
        }
    };

    public MoneyControlTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setText("0.00");
    }

    public MoneyControlTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setText("0.00");
    }

    public MoneyControlTab(Context context) {
        super(context);
        this.setText("0.00");
    }

    private void updateDisplay(String mValue) {
        // A null or unchanged value does nothing, which also stops a setAmount replay at that
        // digit.
        if (mValue != null && !mValue.equalsIgnoreCase(currentValue)) {
            int newLength = mValue.replace(".", "").length();

            String text = currentValue.replace(".", "");

            // A shorter digit string means a removal. For example, from "0.57" the pending "0.5"
            // becomes "05" and then "0.05"; an empty string resets the amount to "0.00".
            if (text != null && text.length() > newLength) {
                if (mValue.replace(".", "").length() > 0) {
                    text= formatAmount(mValue.replace(".", ""));
                } else {
                    text= "0.00";
                }
                this.setText(text);
                currentValue = text;
            } else {
                String stringValue;
                try {
                    Float value = Float.valueOf(formatAmount(mValue
                            .replace(".", "")));
                    // A value above maxAmount resets the amount to "0.00" instead of being
                    // refused.
                    if (value > maxAmount) {
                        stringValue = "0.00";
                    } else {
                        stringValue = formatAmount(mValue
                                .replace(".", ""));
                    }
                } catch (NumberFormatException e) {
                    stringValue = formatAmount(mValue.replace(".", ""));
                }

                this.setText(stringValue);
                currentValue = stringValue;
            }
            // Continues a setAmount replay. After the last digit the index stays at the end, so
            // later updates do not advance it.
            if(digits!=null&&digitIndex<digits.length-1){
                digitIndex++;
                appendNextDigit();
            }
        }
    }

    private static String formatAmount(String mStringValue) {
        // Only one leading zero is dropped, since each key adds one digit: "0.00" plus "5" is
        // "0005", which becomes "005" and then "0.05".
        if (mStringValue.length() > 1 && mStringValue.charAt(0) == '0') {
            mStringValue = mStringValue.substring(1);
        }
        if (mStringValue.length() == 0) {
            return "0.00";
        } else if (mStringValue.length() == 1) {
            return "0.0" + mStringValue;
        } else if (mStringValue.length() == 2) {
            return "0." + mStringValue;
        } else if (mStringValue.length() == 3) {
            return mStringValue.substring(0, 1) + "." + mStringValue.substring(1, mStringValue.length());
        } else {
            // With four or more digits, "12345" becomes "123.45".
            return mStringValue.substring(0, mStringValue.length() - 2) + "." + mStringValue.substring(mStringValue.length() - 2, mStringValue.length());
        }
    }

    /**
     * Every string set through this overload passes through DeviceUtils.formatCurrency.
     */
    public void setText(String mText) {
        super.setText(DeviceUtils.formatCurrency(mText));
    }

    public void setMaxAmount(String mMaxAmount) {
        if (TextUtils.isEmpty(mMaxAmount))
            return;
        try {
            // Everything except digits and points is stripped, so "$1,250.00" becomes "1250.00". A
            // value that still fails to parse leaves the previous limit in place.
            mMaxAmount = mMaxAmount.replaceAll("[^\\d.]", "");
            maxAmount = Float.parseFloat(mMaxAmount);
        } catch (NumberFormatException e) {
            e.getMessage();
            DeviceUtils.checkLogEnabled();
        }

    }

    /**
     * set the moneyControlListener object
     *
     * @param moneyListener
     *            the logic listener object
     */
    public void setMoneyControlListener(FontSupport moneyListener) {
        this.moneyListener = moneyListener;
    }
    public final boolean handleKeyPress(String key, boolean remove) {
        final int cursorAtIndex = currentValue.length();
        pendingValue = null;
        if (remove) {
            // Drops the last character of currentValue, point included. For example, "0.05" gives
            // "0.0", which updateDisplay turns into "0.00".
            pendingValue = currentValue.substring(0, cursorAtIndex - 1);
            // update the display
            handler.sendEmptyMessage(0);
        } else {
            // add to end
            StringBuffer buffer = new StringBuffer(currentValue);
            buffer.append(key);
            float enteredAmount = 0;
            try {
                // A parse failure leaves enteredAmount at 0, so the key is still accepted.
                enteredAmount = CurrencyFormatter.parseFloatAmount(formatAmount(buffer
                        .toString().replace(".", "")));
            } catch (NumberFormatException e) {
                e.getMessage();
                DeviceUtils.checkLogEnabled();
            }

            // only process the key if the result stays within the max amount
            if (enteredAmount <= maxAmount) {
                DeviceUtils.checkLogEnabled();
                // Over the limit, pendingValue stays null and no message is sent, so the key has
                // no effect.
                pendingValue = buffer.toString();
                // update the display
                handler.sendEmptyMessage(0);
            }
        }
        return true;
    }
}
