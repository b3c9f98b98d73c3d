/*
 * Replaces the platform button's typeface with one from FontUtils: the attribute constructors look
 * it up from the XML attributes, and setTextAppearance looks it up from the style resource id
 * after the superclass has applied that style. A null result keeps the current typeface.
 */
package com.banking.tab.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Button that applies a custom typeface taken from its attributes
 * or its text appearance.
 */
public class Button extends android.widget.Button {

    /**
     * No attributes are given here, so the default typeface stays.
     */
    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface loadedFont = FontUtils.loadFontFromAttributes(context, attrs);
        if (loadedFont != null)
            setTypeface(loadedFont);
    }

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface loadedFont = FontUtils.loadFontFromAttributes(context, attrs);
        if (loadedFont != null)
            setTypeface(loadedFont);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // Runs after the superclass call, so the loaded font is set last and is not replaced by
        // the appearance's own typeface.
        Typeface loadedFont = FontUtils.loadFontByIndex(context, resid);
        if (loadedFont != null)
            setTypeface(loadedFont);
    }



}
