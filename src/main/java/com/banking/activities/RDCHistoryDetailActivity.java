/*
 * Hosts the check history detail fragment in a tablet or phone layout, with a fixed title and an
 * up button.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class RDCHistoryDetailActivity extends IFSActivityController
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both layouts must provide the check_history_detail_fragment container passed to
        // setupLayout.
        int layout = DeviceUtils.shouldUseTabletLayout() ? R.layout.rdc_check_history_detail_activity_tab : R.layout.rdc_check_history_detail_activity;
        actionBarWrapper.setTitleResId(R.string.Title_Check_History_Detail);

        setupLayout(layout, new int[]{R.id.check_history_detail_fragment});
	    actionBarWrapper.setHomeAsUp(true);
    }

}
