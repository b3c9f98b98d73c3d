/*
 * Inflates a layout chosen by the subclass into a horizontal action view, takes the first inflated
 * child's id as the id it reports, and passes clicks on the whole view to a registered
 * ActionListener as onAction(childId). Subclasses supply only getLayoutId. The id is fixed once in
 * the constructor, so the listener can be set or swapped later without inflating again.
 */
package com.banking.components.actionview;

import android.content.Context;
import android.support.v7.view.CollapsibleActionView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.banking.listeners.ActionListener;
import com.banking.listeners.ToggleableView;
import com.banking.utils.DeviceUtils;

public abstract class BaseSelectableActionView extends LinearLayout implements CollapsibleActionView, ToggleableView {
    /**
     * Stays -1 when the inflated layout has no children, so getId then reports -1.
     */
    protected int childId = -1;
    protected ActionListener actionListener;
    /**
     * A single listener set on this view itself. It reads actionListener and childId at click
     * time, so later setActionListener calls take effect without registering it again.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Clicks that arrive before a listener is set are dropped.
            if(BaseSelectableActionView.this.actionListener != null) {
                ActionListener listener = BaseSelectableActionView.this.actionListener;
                int id = BaseSelectableActionView.this.childId;
                Integer.valueOf(0);
                listener.onAction(id);
            }

        }
    };

    /**
     * Called from the constructor before subclass fields are initialised, so implementations must
     * not depend on instance state.
     */
    protected abstract int getLayoutId();

    public BaseSelectableActionView(Context context) {
        this(context, (AttributeSet)null);
    }

    public BaseSelectableActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views are added under this LinearLayout and the
        // call returns this view, so getChildAt(0) is the first view of the inflated layout.
        ViewGroup root = (ViewGroup)((LayoutInflater)context.getSystemService("layout_inflater")).inflate(this.getLayoutId(), this, true);
        if(root.getChildCount() > 0) {
            this.childId = root.getChildAt(0).getId();
        }

        // -2 is WRAP_CONTENT for the width and -1 is MATCH_PARENT for the height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
        this.setLayoutParams(layoutParams);
        this.setOnClickListener(this.clickListener);
    }

    /**
     * Overrides View.getId so callers see the inner child's id rather than any id set on this
     * container.
     */
    @Override
    public int getId() {
        return this.childId;
    }

    @Override
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public final void onActionViewExpanded() {
        DeviceUtils.checkLogEnabled();
    }

    @Override
    public final void onActionViewCollapsed() {
        DeviceUtils.checkLogEnabled();
    }
}
