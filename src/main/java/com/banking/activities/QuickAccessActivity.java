/*
 * Hosts the Quick Access settings fragment, titles the bar from a string resource and sets the
 * logout control from the login state. Each resume starts analytics and tracks this page, and each
 * pause flushes it.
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

public class QuickAccessActivity extends IFSActivityController
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.quick_access_activity, new int[]{R.id.fragment_quick_access});

        String title = DeviceUtils.getStringResource(R.string.qb_text);
        // An empty or missing title string leaves the bar's title unchanged.
        if (!TextUtils.isEmpty(title))
        {
	        actionBarWrapper.setTitle(title);
        }
        actionBarWrapper.setHomeAsUp(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Logout visibility is re-checked each time the menu is created: 4 is passed when logged
        // out and 0 when logged in.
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

    @Override
    public void onResume()
    {
        super.onResume();
        // Track the Quick Access Settings page
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.TRACK_QUICKBALANCE_SETTINGS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.flush();
    }
}
