/*
 * Shows settings with a layout and logout visibility chosen by whether the session is logged in.
 * On resume, a launch intent carrying a Google Play services error code shows that library's error
 * dialog. The intentHandled flag stops the dialog from showing again. It is set when the dialog is
 * cancelled or when its result arrives under request code 1001, and it is saved and restored
 * across recreation.
 */
package com.banking.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.navigation.NavigationManager;
import com.banking.session.SessionState;

public class SettingsActivity extends IFSActivityController {
	/**
	 * False on a fresh start. Once true it suppresses the error dialog in onResume, and
	 * onSaveInstanceState carries it over to a recreated activity.
	 */
	private boolean intentHandled;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		actionBarWrapper.setTitleResId(R.string.settings_screen_title);
		int layout;

		if (SessionState.getInstance().loggedIn) {
			layout = R.layout.settings_activity_login;
		} else {
			layout = R.layout.settings_activity;
		}
		setupLayout(layout, new int[] { R.id.fragment_settings });
		this.intentHandled = false;
		if (savedInstanceState != null) {
			intentHandled = savedInstanceState
					.getBoolean("LOCAL_INTENT_HANDLED_KEY");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		// 1001 is the request code passed to getErrorDialog in onResume, so this result comes from
		// that dialog. It is consumed here and not forwarded to the base class.
		if (requestCode == 1001) {
			intentHandled = true;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("LOCAL_INTENT_HANDLED_KEY", intentHandled);
	}

	@Override
	protected final NavigationManager.NavigationDestination getCurrentNavItem() {
		return NavigationManager.NavigationDestination.SETTINGS;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (!SessionState.getInstance().loggedIn) {
			setLogoutVisibility(4);
		} else {
			setLogoutVisibility(0);
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		final Intent launchIntent = getIntent();
		if (launchIntent != null && !intentHandled) {
			if (launchIntent.hasExtra("GOOGLE_PLAY_ERROR_CODE_KEY")) {
				int errorCode = launchIntent.getIntExtra(
						"GOOGLE_PLAY_ERROR_CODE_KEY", -1);
				// -1 is the default read when the extra cannot be read as an int, so the dialog
				// appears only for a real error code.
				if (-1 != errorCode) {
					// Get the error dialog from Google Play services
					Dialog errorDialog = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(
							errorCode, SettingsActivity.this, 1001,
							new CancelListener(SettingsActivity.this));

					errorDialog.show();
				}
			}
		}
	}

	/**
	 * Cancelling the dialog sets intentHandled on the given activity, so later resumes skip the
	 * dialog.
	 */
	final class CancelListener implements DialogInterface.OnCancelListener {
		private SettingsActivity activity;

		public CancelListener(SettingsActivity a) {
			this.activity = a;
		}

		@Override
		public final void onCancel(DialogInterface dialog) {
			if (activity != null) {
				activity.intentHandled = true;
			}
		}
	}
}
