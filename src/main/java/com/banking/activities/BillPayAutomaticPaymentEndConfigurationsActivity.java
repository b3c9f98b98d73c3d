/*
 * The title is set before the layout is built. Each resume is then paired with Analytics.start and
 * each pause with Analytics.flush, and both run after the superclass call, so analytics covers
 * only the time the screen is in the foreground.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.controller.IFSActivityController;

/**
 * Hosts the automatic payment end configuration fragment and calls setLogoutVisibility(0) after setting
 * the layout.
 */
public class BillPayAutomaticPaymentEndConfigurationsActivity extends IFSActivityController 
{
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		actionBarWrapper.setTitleResId(R.string.bill_pay_automatic_payment_end_configuration_title);
		
		this.setupLayout(R.layout.bill_pay_automatic_payment_end_configurations, new int[] { R.id.bill_pay_automatic_payment_end_configurations_fragment });
		
		this.setLogoutVisibility(0);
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
