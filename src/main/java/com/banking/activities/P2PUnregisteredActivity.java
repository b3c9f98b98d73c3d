/*
 * Hosts the unregistered P2P fragment under the pay-people title, starting analytics on each
 * resume and flushing them on each pause.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class P2PUnregisteredActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceUtils.shouldUseTabletLayout();

		actionBarWrapper.setTitleResId(R.string.navigation_paypeople);

		int[] layourIds = new int[] { R.id.fragment_p2p_unregistered };

		setupLayout(R.layout.p2p_unregistered_activity, layourIds);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started after super.onResume and paired with the flush in onPause.
		Analytics.start(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.flush();

	}
}
