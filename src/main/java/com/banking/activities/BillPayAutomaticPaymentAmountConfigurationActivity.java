package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

/**
 * Hosts the automatic payment amount fragment with an up button and calls setLogoutVisibility(0) once the
 * layout is set.
 */
public class BillPayAutomaticPaymentAmountConfigurationActivity extends
		IFSActivityController {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setupLayout(R.layout.automatic_payment_amount_activity_layout, new int[] { R.id.automatic_payment_amount_fragment });
		actionBarWrapper.setTitleResId(R.string.automatic_payment_amount_title);
		actionBarWrapper.setHomeAsUp(true);
		this.setLogoutVisibility(0);
	}

}
