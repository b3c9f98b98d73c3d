/*
 * Shows the bill pay confirmation layout under the shared success title. Analytics is started on
 * every resume and flushed on every pause, each after the superclass lifecycle call.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.controller.IFSActivityController;

public class BillPayConfirmationActivity extends IFSActivityController 
{
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		actionBarWrapper.setTitleResId(R.string.terminal_success_screen_title);
		
		this.setupLayout(R.layout.bill_pay_confirmation_activity, new int[] { R.id.bill_pay_confirmation_fragment });
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Analytics.start(this);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		Analytics.flush();
	}
	

}
