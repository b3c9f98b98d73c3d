/*
 * Shows the screen for adding a new phone number during multi-factor login. It picks a tablet or
 * phone layout, hides the back affordance, hosts the add-channel fragment and reports the page to
 * analytics on each resume.
 */
package com.banking.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.tab.components.PhoneTextView;
import com.banking.utils.DeviceUtils;

public class MFAAddChannelActivity extends IFSActivityController {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layout;
        // Both layouts turn off home-as-up; only the phone layout also removes the back icon.
        if (DeviceUtils.shouldUseTabletLayout()) {
            layout = R.layout.mfa_add_channel_activity_tab;
            actionBarWrapper.setHomeAsUp(false);
        } else {
            actionBarWrapper.setHomeAsUp(false);
            actionBarWrapper.applyNoBackIcon();
            layout = R.layout.mfa_add_channel_activity;
        }

        actionBarWrapper.setTitleResId(R.string.mfa_secure_login);

        setupLayout(layout, new int[]{R.id.fragment_mfaAddChannel});

        final View phoneLayout = findViewById(R.id.tfrAmntEditTxt);
        // The phone field is reset only on a fresh start, so a number typed before recreation is
        // kept, and the instanceof test also covers a missing view.
        if (phoneLayout != null && phoneLayout instanceof PhoneTextView && savedInstanceState == null) {
            ((PhoneTextView) phoneLayout).reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.start(this);
        Analytics.trackPage(TrackingPage.MFA_ADD_NEW_NUMBER);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.flush();
    }

}
