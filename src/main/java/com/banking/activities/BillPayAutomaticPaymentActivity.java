package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

/**
 * Hosts the automatic payments fragment and calls setLogoutVisibility(0) after the layout is set up.
 */
public class BillPayAutomaticPaymentActivity extends IFSActivityController 
{
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		actionBarWrapper.setTitleResId(R.string.bill_pay_automatic_payment_screen_title);
		
		this.setupLayout(R.layout.bill_pay_automatic_payments_activity, new int[] { R.id.bill_pay_automatic_payments_fragment });
		
		this.setLogoutVisibility(0);
	}

}
