/*
 * LinearLayout that keeps a checked flag and, while checked, adds the platform checked attribute
 * to its drawable state, so state-list drawables on it can show a checked look.
 */
package com.banking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.banking.components.checkable.Checkable;

public class CheckableLayout extends LinearLayout implements Checkable {
    private static final int[] checkedState = {android.R.attr.state_checked};

    private boolean checked = false;

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Drawable state is rebuilt only when the flag actually changes.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that merging the checked attribute fits in the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.checked) {
            mergeDrawableStates(drawableState, checkedState);
        }
        return drawableState;
    }
}
