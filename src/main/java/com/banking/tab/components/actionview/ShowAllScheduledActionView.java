/*
 * A selectable action view for the show-all-scheduled action, differing from its siblings only in
 * the layout resource returned by getLayoutId; the constructors add nothing.
 */
package com.banking.tab.components.actionview;

import android.content.Context;
import android.util.AttributeSet;

import com.banking.R;
import com.banking.components.actionview.BaseSelectableActionView;

public class ShowAllScheduledActionView extends BaseSelectableActionView{
	 public ShowAllScheduledActionView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    /**
	     * Constructor with context.
	     */
	    public ShowAllScheduledActionView(Context context) {
	        super(context);
	    }

	    @Override
	    protected int getLayoutId() {
	        return R.layout.ab_show_all_scheduled_actionview;
	    }
}
