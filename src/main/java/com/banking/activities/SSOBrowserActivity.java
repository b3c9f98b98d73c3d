/*
 * Hosts one fragment in the SSO browser layout and titles the action bar from an optional launch
 * extra. The home action hides the keyboard before the base controller handles it.
 */
package com.banking.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class SSOBrowserActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout(R.layout.sso_browser_activity,
				new int[] { R.id.fragment_sso_browser });

		Bundle bundle = getIntent().getExtras();
		// Expects the launch intent to carry extras. A null or empty title leaves the action bar
		// title unchanged.
		String title = bundle.getString("KEY_SSO_WEBVIEW_TITLE");
		if (!TextUtils.isEmpty(title)) {
			actionBarWrapper.setTitle(title);
		}
	}

	@Override
	public final boolean onActionItemSelected(int id) {
		if (android.R.id.home == id) {
			hideKeyboard();
		}
		return super.onActionItemSelected(id);
	}
}
