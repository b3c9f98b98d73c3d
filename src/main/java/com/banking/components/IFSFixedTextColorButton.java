/*
 * Button whose enabled text color stays at the color it had when applyColors last ran, switching
 * to the disabled_btn_text color only while it is disabled.
 */
package com.banking.components;

import android.content.Context;
import android.util.AttributeSet;

import com.banking.R;

public class IFSFixedTextColorButton extends IFSButton {

    protected int textColor;

    public IFSFixedTextColorButton(Context context) {
        super(context);
        applyColors(context);
    }

    public IFSFixedTextColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColors(context);
    }

    public IFSFixedTextColorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyColors(context);
    }

    @Override
    protected final void applyColors(Context context) {
        textColor = getCurrentTextColor();
        super.applyColors(context);
    }

    /**
     * Ignores the color passed in. When enabled it uses the color saved by applyColors, and when
     * disabled it uses the disabled color resource.
     */
    @Override
    protected final void applyTextColor(int color) {
        if (isEnabled())
            setTextColor(textColor);
        else
            setTextColor(getResources().getColor(R.color.disabled_btn_text));
    }

}
