/*
 * An EditText that gives a BackPressListener the first claim on back and enter keys before the
 * input method handles them; the event is consumed when the listener returns true. Only the
 * two-argument constructor applies a typeface from FontUtils. Accessibility setup is passed to the
 * superclass only on API level 14 or higher.
 */
package com.banking.tab.components;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.banking.listeners.BackPressListener;

public class MyEditText extends EditText {
    private BackPressListener dismissListener;
    private Handler handler;
    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(handler == null)
            handler = new Handler();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(handler == null)
            handler = new Handler();
        Typeface loadedFont = FontUtils.loadFontFromAttributes(context, attrs);
        if (loadedFont != null)
            setTypeface(loadedFont);
    }

    public MyEditText(Context context) {
        super(context);
        if(handler == null)
            handler = new Handler();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        // Below API 14 the event is left as it is.
        if (Build.VERSION.SDK_INT >= 14) {
            super.onInitializeAccessibilityEvent(event);
        } else {
            return;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        if (Build.VERSION.SDK_INT >= 14) {
            super.onInitializeAccessibilityNodeInfo(info);
        } else {
            return;
        }
    }

    public void setKeyBoardDismissListener(BackPressListener listener) {
        // Passing null removes the listener, so both keys go to the superclass.
        dismissListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // back and enter are consumed when the listener handles them
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // The key action is not checked, so the listener runs for both the down event and the
            // up event of a key.
            if (null != dismissListener && dismissListener.onKeyboardDismiss()) {
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);

    }

}
