/*
 * Shows the add payee screen: it sets the title, then builds the layout around the add payee
 * fragment container.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class BillPayAddPayeeActivity extends IFSActivityController
{


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.Add_payee_screen_title);

		setupLayout(R.layout.bill_pay_add_payee_activity, new int[] { R.id.fragment_addpayee });
	}

}
