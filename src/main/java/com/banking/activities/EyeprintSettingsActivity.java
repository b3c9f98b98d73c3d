/*
 * Shows the eyeprint settings fragment with an up button and a title from resources, and tracks
 * the page while resumed. When the options menu is built it sets the logout item's visibility from
 * the login state. On pause it makes this activity the shared session timer's timeout listener and
 * restarts the timer from zero.
 */
package com.banking.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.SessionTimer;

/**
 * This class contains the implementation for Eyeprint Settings Activity.
 */
public class EyeprintSettingsActivity extends IFSActivityController {

	/**
	 * Shared SessionTimer instance, fetched once when the activity is constructed.
	 */
	private final SessionTimer sessionTimer;

	/** Creates the instance of {@link EyeprintSettingsActivity}. */
	public EyeprintSettingsActivity() {
		super();
		sessionTimer = SessionTimer.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout(R.layout.eyeprint_settings_activity, new int[] { R.id.fragment_eyeprint_settings });
		String titleStr = DeviceUtils.getStringResource(R.string.title_eyeprintid);
		// An empty or null title string leaves the default title in place.
		if (!TextUtils.isEmpty(titleStr)) {
			actionBarWrapper.setTitle(titleStr);
		}
		actionBarWrapper.setHomeAsUp(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.start(this);
		Analytics.trackPage(TrackingPage.EYE_PRINT_SETTINGS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is assigned first, then elapsed time is cleared before the restart, so the
		// new timing begins at zero.
		sessionTimer.timeoutListener = this;
		sessionTimer.resetElapsed();
		sessionTimer.restartTimer();

		Analytics.flush();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);


		// Logged-out users get setLogoutVisibility(4) and logged-in users get setLogoutVisibility(0). Returning
		// true keeps the menu displayed.
		if (!SessionState.getInstance().loggedIn) {
			setLogoutVisibility(4);
		} else {
			setLogoutVisibility(0);
		}
		return true;
	}
}
