/*
 * Hosts the subscription view fragment and picks its title from the EDIT_SUBSCRIPTION_MODE_KEY
 * extra of the launching intent. The title goes to both the action bar and the window title.
 */
package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.AppConstants;
import com.banking.utils.DeviceUtils;

public class SRTViewActivity extends IFSActivityController
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        actionBarWrapper.setHomeAsUp(true);

        // Computed once and applied to both titles so that the two always match.
        final int titleResId = getTitleResId();
        actionBarWrapper.setTitleResId(titleResId);
        setTitle(titleResId);

        setupLayout(R.layout.srt_view_activity_layout, new int[]{R.id.srt_view_fragment});

        setLogoutVisibility(0);
    }

    /**
     * Starts from the success title. The extra must name an AppConstants.ResultStatus constant:
     * DETAILS, UPDATED, EXPIRED or UNEDITABLE switch to the details title, and any other constant
     * keeps the default. Example: "UPDATED" gives the details title. A null or unrecognised string
     * makes valueOf throw, which the catch absorbs, leaving the default.
     */
    private int getTitleResId()
    {
        int id = R.string.terminal_success_screen_title;
        final Intent intent = getIntent();
        if (intent.hasExtra("EDIT_SUBSCRIPTION_MODE_KEY"))
        {
            try
            {
                final String resultStatus = intent.getStringExtra("EDIT_SUBSCRIPTION_MODE_KEY");
                final AppConstants.ResultStatus status = AppConstants.ResultStatus.valueOf(resultStatus);
                if (AppConstants.ResultStatus.DETAILS == status || AppConstants.ResultStatus.UPDATED == status || AppConstants.ResultStatus.EXPIRED == status || AppConstants.ResultStatus.UNEDITABLE == status)
                {
                    id = R.string.terminal_transfer_details_screen_title;
                }
            }
            catch (Throwable t)
            {
                new StringBuilder("Failed parsing edit subscription mode: ").append(t.getMessage());
                DeviceUtils.checkLogEnabled();
            }
        }
        return id;
    }
}
