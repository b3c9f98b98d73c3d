package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

/**
 * Hosts the expedited check payment address fragment with an up button and calls setLogoutVisibility(0)
 * after setupLayout.
 */
public class BillPayExpeditedCheckPaymentAddressActivity extends IFSActivityController
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setupLayout(R.layout.bill_pay_expedited_check_payment_address_acitivity_layout, new int[] { R.id.bill_pay_expedited_check_payment_address_fragment });
		actionBarWrapper.setTitleResId(R.string.bill_pay_expedited_payments_overnight_check_address_title);
		actionBarWrapper.setHomeAsUp(true);
		this.setLogoutVisibility(0);
	}

}
