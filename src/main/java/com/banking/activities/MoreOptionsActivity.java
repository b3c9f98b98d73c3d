/*
 * Shows the "more" options fragment with the drawer turned on and the "more" title. Each resume
 * starts analytics and records the "more" page, and each pause flushes analytics.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;

public class MoreOptionsActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarWrapper.setTitleResId(R.string.more_screen_title);
        // The drawer is turned on explicitly for this screen, unlike the MFA screens, which turn
        // it off on phones.
        setDrawerEnabled(true);
		setupLayout(R.layout.more_options_activity_layout, new int[]{R.id.more_options_fragment});
	}

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.MORE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.flush();
    }
}
