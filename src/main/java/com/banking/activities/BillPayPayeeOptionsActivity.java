package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

/**
 * Hosts the payee options fragment and calls setLogoutVisibility(0) after the layout is set.
 */
public class BillPayPayeeOptionsActivity extends IFSActivityController
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		actionBarWrapper.setTitleResId(R.string.bill_pay_payee_details_screen_title);
		this.setupLayout(R.layout.bill_pay_payee_options_activity, new int[] { R.id.bill_pay_payee_options_fragment });
		this.setLogoutVisibility(0);
	}

}
