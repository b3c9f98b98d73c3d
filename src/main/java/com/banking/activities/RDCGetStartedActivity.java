/*
 * Hosts the deposit-check get-started fragment in a tablet or phone layout and reports RDC as the
 * current navigation destination. Page tracking starts on resume and is flushed on pause.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.navigation.NavigationManager;
import com.banking.utils.DeviceUtils;

public class RDCGetStartedActivity extends IFSActivityController
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout choice depends only on shouldUseTabletLayout, and both variants must contain
        // the fragment_rdcgetstarted container given to setupLayout.
        int layout = DeviceUtils.shouldUseTabletLayout() ? R.layout.rdc_getstarted_activity_tab : R.layout.rdc_getstarted_activity;
        actionBarWrapper.setTitleResId(R.string.navigation_depositcheck);
        setupLayout(layout, new int[]{R.id.fragment_rdcgetstarted});
    }

    @Override
    protected void onResume()
    {
        super.onResume();

	    // Track the RDC Main Landing page
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.RDC_MAIN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.flush();
    }

    @Override
    protected final NavigationManager.NavigationDestination getCurrentNavItem()
    {
        return NavigationManager.NavigationDestination.RDC;
    }

    @Override
    public final boolean onActionItemSelected(int id)
    {
        // Home hides the soft keyboard first, and the base class still handles the item
        // afterwards.
        if (android.R.id.home == id)
        {
            hideKeyboard();
        }

        return super.onActionItemSelected(id);
    }
}
