/*
 * Hosts the purchase-rewards list fragment under the rewards title, tracking its page and section
 * on every resume and flushing analytics on pause.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsScreen;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.navigation.NavigationManager;

public class PRListActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.navigation_rewards);
		int[] layourIds = new int[] { R.id.fragment_PRList };
		setupLayout(R.layout.purchase_reward_activity, layourIds);
	}

	@Override
	protected void onResume() {
		super.onResume();
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.PR_OFFERS);
		// Set on every resume, after the page is tracked.
		Analytics.setTrackingSection(AnalyticsScreen.PR);
	}

	@Override
	protected void onPause() {
		super.onPause();
        Analytics.flush();
	}

	/**
	 * Tells the superclass that this screen belongs to the REWARDS navigation destination.
	 */
	@Override
	protected final NavigationManager.NavigationDestination getCurrentNavItem() {
	    return NavigationManager.NavigationDestination.REWARDS;
	}
}
