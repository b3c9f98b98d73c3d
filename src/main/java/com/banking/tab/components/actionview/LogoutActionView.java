/*
 * A selectable action view whose only behaviour of its own is naming the logout layout through
 * getLayoutId; both constructors just forward to the base class.
 */
package com.banking.tab.components.actionview;

import android.content.Context;
import android.util.AttributeSet;

import com.banking.R;
import com.banking.components.actionview.BaseSelectableActionView;

public class LogoutActionView extends BaseSelectableActionView {

	 public LogoutActionView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    /**
	     * Constructor with context.
	     */
	    public LogoutActionView(Context context) {
	        super(context);
	    }

	    @Override
	    protected int getLayoutId() {
	        return R.layout.ab_logout_actionview;
	    }
}
