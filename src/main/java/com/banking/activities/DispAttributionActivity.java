/*
 * Shows the disclaimer fragment. On tablets it adds an up button and a contact-us title in
 * landscape only; on phones it uses a header title.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

/**
 * Displays a device disclaimer to the user in place of an unsupported
 * Activity.
 */
public class DispAttributionActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DeviceUtils.shouldUseTabletLayout()){
			actionBarWrapper.setHomeAsUp(true);
			// In tablet portrait no title is set here.
			if(DeviceUtils.isLandscape()){
				actionBarWrapper.setTitleResId(R.string.NavBarTitle_ContactUs);
			}
			setupLayout(R.layout.disp_attribution_activity_tab,new int[] { R.id.fragment_dispattribution });
		}else{
			actionBarWrapper.setTitleResId(R.string.IFF_Header_Text);
			setupLayout(R.layout.disp_attribution_activity, new int[] { R.id.fragment_dispattribution });
		}
	}
}
