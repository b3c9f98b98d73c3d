/*
 * Hosts the full-image view of a check history item in a tablet or phone layout, using the same
 * title as the history detail screen and enabling the up button.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class RDCHistoryDetailFullImageActivity extends IFSActivityController
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both layout variants must contain the check_history_detail_full_image_fragment container
        // passed to setupLayout.
        int layout = DeviceUtils.shouldUseTabletLayout() ? R.layout.rdc_check_history_detail_full_image_activity_tab
            : R.layout.rdc_check_history_detail_full_image_activity;
        actionBarWrapper.setTitleResId(R.string.Title_Check_History_Detail);

        setupLayout(layout, new int[]{R.id.check_history_detail_full_image_fragment});
	    actionBarWrapper.setHomeAsUp(true);
    }

}
