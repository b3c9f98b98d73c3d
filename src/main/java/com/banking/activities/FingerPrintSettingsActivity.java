/*
 * Shows the fingerprint settings fragment with an up button and a title from resources. Analytics
 * starts on resume and flushes on pause, and the logout item's visibility follows the login state
 * when the menu is built.
 */
package com.banking.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.controller.IFSActivityController;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

public class FingerPrintSettingsActivity extends IFSActivityController {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.fingerprint_settings_activity, new int[]{R.id.fragment_fingerprint_settings});
        String titleStr = DeviceUtils.getStringResource(R.string.finger_print_title);
        // An empty or null title string leaves the action bar title unchanged.
        if (!TextUtils.isEmpty(titleStr)) {
            actionBarWrapper.setTitle(titleStr);
        }
        actionBarWrapper.setHomeAsUp(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.flush();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass builds the menu first; the visibility below is then set on top of what it
        // produced.
        super.onCreateOptionsMenu(menu);


        // setLogoutVisibility(4) when logged out, setLogoutVisibility(0) when logged in. Returning true keeps the
        // menu displayed.
        if (!SessionState.getInstance().loggedIn) {
            setLogoutVisibility(4);
        } else {
            setLogoutVisibility(0);
        }
        return true;
    }

}
