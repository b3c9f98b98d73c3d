package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

/**
 * Hosts the eBill enrollment fragment with an up button and calls setLogoutVisibility(0) after
 * setupLayout.
 */
public class BillPayEBillEnrollmentActivity extends IFSActivityController
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setupLayout(R.layout.ebill_enrollment_acitivity_layout, new int[] { R.id.ebill_enrollment_fragment });
		actionBarWrapper.setTitleResId(R.string.bill_pay_ebill_label);
		actionBarWrapper.setHomeAsUp(true);
		this.setLogoutVisibility(0);
	}

}
