/*
 * Stacks children top to bottom at their measured sizes. onMeasure measures them from last to
 * first, offering each the height that the later children left over, then records every child's
 * top-left corner in its LayoutParams. onLayout only places children at those recorded corners, so
 * it needs onMeasure to have run and every child to carry this class's LayoutParams, as the
 * generate methods ensure.
 */
package com.banking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class IFSDynamicBoundsVerticalLayout extends ViewGroup {

    public IFSDynamicBoundsVerticalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IFSDynamicBoundsVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFSDynamicBoundsVerticalLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the top padding comes off the offered height; for example, an exact 500 with top
        // padding 20 offers 480 to the first child measured.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = 0;

        int childLeft = getPaddingLeft();
        int height = getPaddingTop();

        int childHeightSize = heightSize;
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, heightMode);

        final int count = getChildCount();
        // Measuring in reverse gives the last child first claim. If it takes 100 of 480, the child
        // before it is offered 380 in the same mode. Every child gets the parent's width spec
        // unchanged.
        for (int i = count - 1; i >= 0; i--) {

            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, childHeightMeasureSpec);

            childHeightSize = MeasureSpec.getSize(childHeightMeasureSpec) - child.getMeasuredHeight();
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, heightMode);

            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            height += child.getMeasuredHeight();
        }

        int originY = getPaddingTop();
        // Children are positioned in index order, downward from the top padding and all at the
        // left padding, so the bottom edge of one is the top of the next.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.x = childLeft;
            lp.y = originY;
            originY += child.getMeasuredHeight();
        }

        // Wanted height is top padding plus every child's height plus bottom padding. Wanted width
        // is left padding plus the widest child plus right padding. resolveSize fits both to the
        // parent's specs.
        int h = Math.max(0, height - 0);
        int w = childLeft + maxWidth + getPaddingRight();
        h += getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        int x;
        int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

}
