/*
 * Hosts the subscription edit fragment and gives it an edit or a create title depending on the
 * launching intent, with an up button and 0 passed to the logout control.
 */
package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class SRTEditSubscriptionActivity extends IFSActivityController
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.srt_edit_subscription_activity_layout, new int[]{R.id.srt_edit_subscription_fragment});

        final Intent intent = getIntent();
        // Only the presence of the extra counts: any EDIT_SUBSCRIPTION_KEY value selects the edit
        // title, and without the extra the create title is used.
        final boolean editMode = intent.hasExtra("EDIT_SUBSCRIPTION_KEY");

        actionBarWrapper.setTitleResId(editMode ? R.string.srt_edit_subscription_activity_title : R.string.srt_create_subscription_activity_title);
        actionBarWrapper.setHomeAsUp(true);

        setLogoutVisibility(0);
    }
}
