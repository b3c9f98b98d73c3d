/*
 * Supplies the add-payee layout to the shared selectable action view base; the two constructors
 * only forward their arguments, so all other behaviour comes from BaseSelectableActionView.
 */
package com.banking.tab.components.actionview;

import android.content.Context;
import android.util.AttributeSet;

import com.banking.R;
import com.banking.components.actionview.BaseSelectableActionView;

/**
 * Custom ActionView for view add payee main menu
 *
 */
public class ViewAddPayeeActionView extends BaseSelectableActionView{

	 public ViewAddPayeeActionView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    /**
	     * Constructor with context.
	     */
	    public ViewAddPayeeActionView(Context context) {
	        super(context);
	    }

	    @Override
	    protected int getLayoutId() {
	        return R.layout.ab_view_addpayee_actionview;
	    }

}
