/*
 * Shows the automatic payment date screen with an up button and a title read from a string
 * resource. Analytics.start runs on every resume and Analytics.flush on every pause, each after
 * the superclass call, so tracking covers the time the screen is in the foreground.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class BillPayAutomaticPaymentDateActivity extends IFSActivityController
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setupLayout(R.layout.bill_pay_automatic_payment_date_activity, new int[] { R.id.bill_pay_automatic_payment_date_fragment });
		
		actionBarWrapper.setTitle(DeviceUtils.getStringResource(R.string.bill_pay_payment_date_title));
		
		actionBarWrapper.setHomeAsUp(true);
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
