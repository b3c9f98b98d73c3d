/*
 * Shows the edit payment screen: the title is resolved from a string resource before the layout is
 * built around the edit payment fragment container.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class BillPayEditPaymentActivity extends IFSActivityController
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitle(DeviceUtils.getStringResource(R.string.bill_pay_edit_payment_title));

		setupLayout(R.layout.bill_pay_edit_payment, new int[] { R.id.bill_pay_edit_payment_fragment });
	}

}
