/*
 * Shows the out-of-band MFA status fragment in a tablet or phone layout. Phones also turn off the
 * drawer and show the up arrow, and both layouts get the secure-login title.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class MFAOOBStatusActivity extends IFSActivityController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	final int contentViewId;

    	if (DeviceUtils.shouldUseTabletLayout()) {
    		contentViewId = R.layout.mfa_oob_status_activity_tab;
    		actionBarWrapper.setHomeAsUp(false);
    	} else {
    		contentViewId = R.layout.mfa_oob_status_activity;
    		setDrawerEnabled(false);
            actionBarWrapper.setHomeAsUp(true);
    	}
        
        // The title is set after the branch, so both layouts get it.
        actionBarWrapper.setTitleResId(R.string.mfa_secure_login);
        
    	setupLayout(contentViewId, new int[] { R.id.fragment_mfaOOBStatus });
    }
}
