/*
 * Shows the MFA information fragment in a tablet or phone layout. Phones also turn off the
 * navigation drawer and show the up arrow, while tablets only hide the up arrow.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class MFAInformationActivity extends IFSActivityController {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int contentViewId;

        // The layout has to be chosen before setupLayout runs, because setupLayout takes that
        // layout along with the id of the fragment container to fill.
        if (DeviceUtils.shouldUseTabletLayout()) {
            contentViewId = R.layout.mfa_information_activity_tab;
            actionBarWrapper.setHomeAsUp(false);
        } else {
            contentViewId = R.layout.mfa_information_activity;
            setDrawerEnabled(false);
            actionBarWrapper.setHomeAsUp(true);
        }

        setupLayout(contentViewId, new int[] { R.id.fragment_mfainformation });
    }
}
