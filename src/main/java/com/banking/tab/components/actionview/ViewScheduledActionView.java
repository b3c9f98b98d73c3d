package com.banking.tab.components.actionview;

import android.content.Context;
import android.util.AttributeSet;

import com.banking.R;
import com.banking.components.actionview.BaseSelectableActionView;

/**
 * Custom Actionview class for View scheduled.
 *
 */
public class ViewScheduledActionView extends BaseSelectableActionView {

    /**
     * Constructor with context and xml attributes.
     */
    public ViewScheduledActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with context.
     */
    public ViewScheduledActionView(Context context) {
        super(context);
    }

    /**
     * Layout for the view scheduled action; everything else is handled by
     * BaseSelectableActionView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.ab_view_scheduled_actionview;
    }

}
