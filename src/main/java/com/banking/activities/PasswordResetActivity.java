/*
 * Hosts the password reset fragment under the change-password title with up navigation turned off,
 * tracking the reset page on every resume.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;

public class PasswordResetActivity extends IFSActivityController {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.change_password_title);
		int[] layourIds = new int[] { R.id.fragment_password_reset };
		setupLayout(R.layout.password_reset_activity, layourIds);
		// Made after setupLayout, and applyPendingUpdate comes last, once both action-bar changes
		// are set.
		actionBarWrapper.setHomeAsUp(false);
		actionBarWrapper.applyPendingUpdate();
	}
	

	@Override
	protected void onResume() {
	    	super.onResume();
		Analytics.start(this);
         	Analytics.trackPage(TrackingPage.TRACK_PASSWORD_RESET);
	}

	@Override
	protected void onPause() {
		super.onPause();
        Analytics.flush();
	}
	
}
