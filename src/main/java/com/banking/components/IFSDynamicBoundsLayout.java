/*
 * Lays children out in one left-to-right row at their measured sizes. onMeasure measures the
 * children from last to first, offering each the width that the later children left over, then
 * stores every child's top-left corner in its LayoutParams. onLayout only places children at those
 * stored corners, so it needs onMeasure to have run first and every child to carry this class's
 * LayoutParams, which the generate methods provide.
 */
package com.banking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class IFSDynamicBoundsLayout extends ViewGroup {

    public IFSDynamicBoundsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IFSDynamicBoundsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFSDynamicBoundsLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int maxHeight = 0;

        int childTop = getPaddingTop();
        int width = getPaddingLeft();

        // Both horizontal paddings are taken off before the first spec is built: an exact 300 with
        // 10 on each side offers 280.
        int childWidthSize = widthSize - getPaddingLeft();
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, widthMode);

        final int count = getChildCount();
        // Reverse order gives the last child first claim on the width. With 280 offered and the
        // last child measuring 100, the child before it is offered 180 in the same mode. Every
        // child gets the parent's height spec unchanged.
        for (int i = count - 1; i >= 0; i--) {

            View child = getChildAt(i);

            measureChild(child, childWidthMeasureSpec, heightMeasureSpec);

            childWidthSize = MeasureSpec.getSize(childWidthMeasureSpec) - child.getMeasuredWidth();
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, widthMode);

            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            width += child.getMeasuredWidth();
        }

        int originX = getPaddingLeft();
        // Positions run front to back from the left padding, so children sit in index order even
        // though they were measured in reverse; all of them share the top padding as y.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.x = originX;
            lp.y = childTop;
            originX += child.getMeasuredWidth();
        }

        // Wants left padding plus all child widths plus right padding, and top padding plus the
        // tallest child plus bottom padding; resolveSize then fits each to the parent's spec.
        int w = Math.max(0, width - 0) + getPaddingRight();
        int h = childTop + maxHeight + getPaddingBottom();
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
        private int x;
        private int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

}
