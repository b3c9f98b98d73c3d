/*
 * Shows the eBill management screen: the title is resolved from a string resource, then the layout
 * is built around the manage eBill fragment container.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class BillPayManageEBillActivity extends IFSActivityController
{

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitle(DeviceUtils.getStringResource(R.string.bill_pay_ebill_title));

		setupLayout(R.layout.bill_pay_manage_ebill, new int[] { R.id.bill_pay_manage_ebill_fragment });
	}
}
