/*
 * Shows the no-camera fragment in a tablet or phone layout and reports RDC as the current
 * navigation destination, the same as RDCGetStartedActivity.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.navigation.NavigationManager;
import com.banking.utils.DeviceUtils;

public class RDCNoCameraActivity extends IFSActivityController
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both layout variants must contain the fragment_noCamera container passed to setupLayout.
        int layout = DeviceUtils.shouldUseTabletLayout() ? R.layout.rdc_no_camera_activity_tab : R.layout.rdc_no_camera_activity;
        setupLayout(layout, new int[]{R.id.fragment_noCamera});
    }


    @Override
    protected final NavigationManager.NavigationDestination getCurrentNavItem()
    {
        return NavigationManager.NavigationDestination.RDC;
    }
}
