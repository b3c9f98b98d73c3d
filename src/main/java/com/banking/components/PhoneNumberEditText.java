/*
 * Phone field that watches its own text. Each edit runs afterTextChanged, which, while formatting
 * is on, strips separators and writes back either the formatted ten-digit number or the bare
 * digits. A flag stops that write-back from being formatted again.
 */
package com.banking.components;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.banking.tab.components.MyEditText;
import com.banking.utils.DeviceUtils;

/**
 * Phone number field. When formatting is required, ten digits are shown as "(555) 123-4567";
 * getOriginalString returns the number without separators.
 */
public class PhoneNumberEditText extends MyEditText implements TextWatcher {

    private boolean formattingRequired;
    /**
     * True only while afterTextChanged replaces the text, because the replace fires the watcher
     * again; the flag makes that nested call return at once.
     */
    private boolean formatting;

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneNumberEditText(Context context) {
        super(context);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(this);
    }

    public void setFormattingRequired(boolean required) {
        formattingRequired = required;
        // Runs the watcher on the current text so it is formatted straight away; turning
        // formatting off leaves any existing separators in place.
        afterTextChanged(getText());
    }

    /**
     * The entered number with separators removed.
     */
    public String getOriginalString() {
        return PhoneNumberUtils.stripSeparators(getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!formattingRequired || formatting || s == null) {
            return;
        }
        final String digits = PhoneNumberUtils.stripSeparators(s.toString());
        // For example, deleting the last digit of a formatted ten-digit number leaves nine digits
        // after stripping. The text then becomes those nine digits with no separators.
        final String formatted = digits.length() == 10 ? DeviceUtils.formatPhoneNumber(digits) : digits;
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
