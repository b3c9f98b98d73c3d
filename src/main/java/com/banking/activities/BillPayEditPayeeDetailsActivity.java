package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

/**
 * Hosts the edit payee fragment, calls setLogoutVisibility(0) and marks the edit payee feature as known on
 * every create.
 */
public class BillPayEditPayeeDetailsActivity extends IFSActivityController
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.bill_pay_edit_payee_screen_title);

		setupLayout(R.layout.bill_pay_edit_payee_details_activity, new int[] { R.id.bill_pay_edit_payee_details_fragment });

		setLogoutVisibility(0);

		DeviceUtils.markFeatureKnown("edit_payee_feature");
	}

}
