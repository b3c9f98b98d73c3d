/*
 * Item decoration that draws one divider drawable under every visible RecyclerView child,
 * stretched across the list's width inside its left and right padding.
 */
package com.banking.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.banking.R;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    private static final int[] ATTRS = new int[]
        {
            android.R.attr.listDivider
        };
    private Drawable divider;

    public DividerItemDecoration(Context context)
    {
        // The divider comes from the app's own drawable, and its intrinsic height sets each
        // divider's thickness.
        this.divider = ContextCompat.getDrawable(context, R.drawable.recyclerview_divider);
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent)
    {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Top is the child's bottom edge plus its bottom margin, so a child ending at 120 with
            // margin 8 and a 2px drawable gets a divider from 128 to 130.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }
    }
}
