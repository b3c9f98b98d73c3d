/*
 * Hosts the automatic-payments fragment and sets its title from a string resource before
 * setupLayout inflates the layout.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class ScheduledAutomaticPaymentActivity extends IFSActivityController {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarWrapper.setTitle(DeviceUtils
				.getStringResource(R.string.automatic_payment_title));
		setupLayout(R.layout.bill_pay_scheduled_automatic_payment,
				new int[] { R.id.bill_pay_automatic_payments_fragment });
	}

}
