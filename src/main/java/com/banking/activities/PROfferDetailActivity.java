/*
 * Hosts the offer-detail fragment under the rewards title, tracking the offer-details page and
 * rewards section on every resume and flushing analytics on pause.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsScreen;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;

public class PROfferDetailActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.navigation_rewards);
		int[] layourIds = new int[] { R.id.fragment_PROfferDetail };
		setupLayout(R.layout.offer_detail_activity, layourIds);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.PR_OFFER_DETAILS);
		Analytics.setTrackingSection(AnalyticsScreen.PR);
	}

	@Override
	protected void onPause() {
		super.onPause();
        Analytics.flush();
	}
	
	@Override
    public final boolean onActionItemSelected(int item) {
        
        // Home hides the keyboard first and still falls through to the superclass.
        if (android.R.id.home == item) {
            
            hideKeyboard();
        }
        
        return super.onActionItemSelected(item);
    }
	
}
