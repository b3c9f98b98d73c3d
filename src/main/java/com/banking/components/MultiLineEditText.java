/*
 * Sets up a multi-line field so the keyboard shows its action key: the superclass fills in the
 * editor info first, then one flag is cleared from it.
 */
package com.banking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.banking.tab.components.MyEditText;

/**
 * Multi-line text field whose keyboard still offers its action key (such as Done) instead of a
 * new-line key.
 */
public class MultiLineEditText extends MyEditText {

    public MultiLineEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection connection = super.onCreateInputConnection(outAttrs);
        // TextView sets IME_FLAG_NO_ENTER_ACTION for multi-line input, which makes the keyboard
        // show Enter. Clearing the flag after super has filled outAttrs brings back the action
        // key. Clearing it before the super call would be overwritten.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
