/*
 * Shows an error screen in one fragment and picks the tablet or phone layout from
 * DeviceUtils.shouldUseTabletLayout(). The action bar takes its title from the launch extras only
 * on the phone layout when the title is non-empty. In every other case it uses the fixed header
 * string resource.
 */
package com.banking.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class SSOErrorActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (DeviceUtils.shouldUseTabletLayout()) {
			setupLayout(R.layout.sso_error_activity_tab,
					new int[] { R.id.fragment_sso_error });
		} else{
			setupLayout(R.layout.sso_error_activity,
					new int[] { R.id.fragment_sso_error });
		}

		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString("KEY_SSO_WEBVIEW_TITLE");
		// On the tablet layout the header resource is used even when a title extra is present. The
		// same happens when the extra is null or empty.
		if (!TextUtils.isEmpty(title) && !DeviceUtils.shouldUseTabletLayout()) {
			actionBarWrapper.setTitle(title);

		} else {

			actionBarWrapper.setTitleResId(R.string.IFF_Header_Text);
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
