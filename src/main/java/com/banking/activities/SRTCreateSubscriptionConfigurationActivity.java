/*
 * Hosts the subscription frequency configuration fragment, titled from the frequency label string
 * when it is non-empty, with an up button and 0 passed to the logout control.
 */
package com.banking.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class SRTCreateSubscriptionConfigurationActivity extends IFSActivityController
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.srt_create_subscription_configuration_activity_layout,
                new int[]{R.id.srt_create_subscription_configuration_fragment});

        String title = DeviceUtils.getStringResource(R.string.srt_frequency_label);
        // An empty or missing label keeps whatever title the bar already has.
        if (!TextUtils.isEmpty(title))
        {
	        actionBarWrapper.setTitle(title);
        }

        actionBarWrapper.setHomeAsUp(true);

        setLogoutVisibility(0);
    }

}
