/*
 * Shows payment details with an up button and second action item state 0, configuring the action
 * bar before the layout and details fragment container are set up.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class BillPayPaymentDetailsActivity extends IFSActivityController
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.bill_pay_payment_details_title);
		actionBarWrapper.setHomeAsUp(true);
		actionBarWrapper.setSecondItemState(0);

		setupLayout(R.layout.bill_pay_payment_details_activity, new int[] { R.id.fragment_payment_details });
	}

}
