package com.banking.components;

import android.content.Context;
import android.util.AttributeSet;

import com.banking.R;

/**
 * A Switch whose setChecked does nothing; the checked state is changed
 * only through setCheckedReal.
 */
public class ConditionalCheckedSwitch extends Switch  {

	public ConditionalCheckedSwitch(Context context) {
		this(context, null);
	}

	public ConditionalCheckedSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle_di);
	}

	public ConditionalCheckedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
    
    /**
     * The only path to the base class's checked state; it redraws right away.
     */
    public void setCheckedReal(boolean check){
    	super.setChecked(check);
    	this.invalidate();
    }
    
    @Override
    public void setChecked(boolean check){
    	//do nothing
    }
}
