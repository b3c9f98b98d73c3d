/*
 * Shows a transfer result in one fragment under the success-screen title. It records the
 * transfer-success analytics page on each resume and flushes analytics on pause.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;

public class TransferDetailActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarWrapper.setTitleResId(R.string.terminal_success_screen_title);
		setupLayout(R.layout.transferdetail_activity,
				new int[] { R.id.fragment_transferdetail });
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.start(this);
		Analytics.trackPage(TrackingPage.TRANSFER_SUCCESS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.flush();
	}

}
