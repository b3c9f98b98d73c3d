/*
 * Shows the check image screen without the navigation drawer, picking a tablet or phone layout
 * that both hold the same fragment container. Each foreground period starts analytics, tracks the
 * check image page and flushes on pause.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

/**
 * This class contains the implementation for Check Image display activity.
 */

public class CheckImageDisplayActivity extends IFSActivityController {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDrawerEnabled(false);
		// Both branches register the same fragment id; only the layout resource differs.
		if(DeviceUtils.shouldUseTabletLayout()){
			setupLayout(R.layout.check_display_activity_tab, new int[] { R.id.fragment_checkimagedisplay });
		}else{
			setupLayout(R.layout.check_display_activity, new int[] { R.id.fragment_checkimagedisplay });
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.start(this);
		Analytics.trackPage(TrackingPage.CHECK_IMAGE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Analytics.flush();
	}

	
}
