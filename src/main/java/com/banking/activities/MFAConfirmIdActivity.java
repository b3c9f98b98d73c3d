/*
 * Shows the multi-factor login step that confirms a number on file: it picks a tablet or phone
 * layout, hosts the confirm-id fragment and tracks the page on each resume.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class MFAConfirmIdActivity extends IFSActivityController {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layout;
        // Home-as-up is off in both layouts; the phone layout also drops the back icon.
        if (DeviceUtils.shouldUseTabletLayout()) {
            layout = R.layout.mfa_confirm_id_activity_tab;
            actionBarWrapper.setHomeAsUp(false);
        } else {
            actionBarWrapper.setHomeAsUp(false);
            actionBarWrapper.applyNoBackIcon();
            layout = R.layout.mfa_confirm_id_activity;
        }

        actionBarWrapper.setTitleResId(R.string.mfa_secure_login);
        setupLayout(layout, new int[]{R.id.fragment_mfaConfirmId});
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics starts and tracks the page on every resume and is flushed on pause, so each
        // visit is reported as its own page view.
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.MFA_NUMBER_ON_FILE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.flush();
    }

}
