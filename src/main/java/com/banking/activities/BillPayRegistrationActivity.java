package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

/**
 * Hosts the bill pay registration fragment under the pay bills title.
 */
public class BillPayRegistrationActivity extends IFSActivityController
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.navigation_paybills);

		setupLayout(R.layout.billpay_registration_activity_layout, new int[] { R.id.fragment_billpay_registration });

	}

	@Override
	public final boolean onActionItemSelected(int id)
	{
		// Pressing home hides the keyboard first; whether the item is handled is still decided
		// by the superclass.
		if (android.R.id.home == id)
		{
			hideKeyboard();
		}

		return super.onActionItemSelected(id);
	}
}
