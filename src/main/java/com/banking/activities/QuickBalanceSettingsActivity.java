/*
 * Hosts the Quick Balance device settings fragment, sets a title from a string resource when it is
 * non-empty, and sets the logout control from the login state. Each resume tracks the page. Each
 * pause points the SessionTimer at this activity, resets its elapsed count, restarts it and
 * flushes analytics.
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
import com.banking.utils.SessionTimer;
import com.banking.utils.DeviceUtils;

public class QuickBalanceSettingsActivity extends IFSActivityController
{

    private final SessionTimer sessionTimer = SessionTimer.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.qb_settings_activity, new int[]{R.id.fragment_qb_settings});
        String title = DeviceUtils.getStringResource(R.string.qb_current_device);

		if (!TextUtils.isEmpty(title)) {
        	actionBarWrapper.setTitle(title);
		}
        actionBarWrapper.setHomeAsUp(true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //Track the Quick Access device settings page
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.TRACK_QUICKBALANCE_DEVICE_SETTINGS);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //Restart the session timer with this Activity as listener.
        sessionTimer.timeoutListener = this;
        // resetElapsed runs before restartTimer, so the restart begins with the elapsed count
        // already cleared.
        sessionTimer.resetElapsed();
        sessionTimer.restartTimer();

        Analytics.flush();
    }

	@Override
	public void onStart() {
		super.onStart();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Re-checked each time the menu is created: 4 is passed when logged out and 0 when logged
        // in.
        if (!SessionState.getInstance().loggedIn)
        {
            setLogoutVisibility(4);
        }
        else
        {
            setLogoutVisibility(0);
        }

        return true;
    }

}
