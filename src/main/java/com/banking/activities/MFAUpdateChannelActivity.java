/*
 * Shows the fragment for updating the MFA delivery channel in a tablet or phone layout, with the
 * secure-login title. Phones also turn off the drawer and show the up arrow. Each resume starts
 * analytics and records the edit-number page, and each pause flushes analytics.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class MFAUpdateChannelActivity extends IFSActivityController {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int contentViewId;

		if (DeviceUtils.shouldUseTabletLayout()) {
			contentViewId = R.layout.mfa_update_channel_activity_tab;
			actionBarWrapper.setHomeAsUp(false);
		} else {
			contentViewId = R.layout.mfa_update_channel_activity;
			setDrawerEnabled(false);
            actionBarWrapper.setHomeAsUp(true);
		}
		
		actionBarWrapper.setTitleResId(R.string.mfa_secure_login);
        
		setupLayout(contentViewId, new int[] { R.id.fragment_mfaUpdateChannel });
	}

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each return to the screen counts as a new edit-number page
        // view.
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.MFA_EDIT_NUMBER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events queued while the screen was in front are flushed before it is paused.
        Analytics.flush();
    }
}
