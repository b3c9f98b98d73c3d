/*
 * Shows the check deposit confirmation screen under the shared success title, with the layout
 * built around the deposit confirmation fragment container.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class CheckDepositConfirmationActivity extends IFSActivityController
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.terminal_success_screen_title);

		setupLayout(R.layout.rdc_checkdepositconfirmation_activity, new int[] { R.id.fragment_rdccheckdepositconfirmation });
	}
}
