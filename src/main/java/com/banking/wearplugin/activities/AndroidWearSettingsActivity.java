/*
 * Hosts the Android Wear settings fragment and, when started with a Google Play services error
 * code extra, shows the matching error dialog once. The intentHandled flag is saved across
 * recreation. It is set when a result arrives with request code 1001 or when the dialog is
 * cancelled, so later resumes do not show the dialog again. On pause, the shared SessionTimer is
 * pointed at this activity and restarted.
 */
package com.banking.wearplugin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.session.SessionState;
import com.banking.utils.SessionTimer;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AndroidWearSettingsActivity extends IFSActivityController
{
	private final SessionTimer manager = SessionTimer.getInstance();
	private boolean intentHandled;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.android_wear_text);
		setupLayout(R.layout.activity_android_wear_settings, new int[] { R.id.fragment_settings });
		intentHandled = false;
		if (savedInstanceState != null)
		{
			// Restoring the flag stops a rotation or a process restore from showing again an error
			// dialog the user already answered.
			intentHandled = savedInstanceState.getBoolean("LOCAL_INTENT_HANDLED_KEY");
		}
		actionBarWrapper.setHomeAsUp(true);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The listener is set before the restart so a timeout that fires while this screen is
		// paused is delivered here, and the elapsed count starts again from zero.
		manager.timeoutListener = this;
		manager.resetElapsed();
		manager.restartTimer();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Only 1001, the request code given to getErrorDialog in onResume, belongs to this screen;
		// every other code goes to the base class.
		if (requestCode != 1001)
		{
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		intentHandled = true;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("LOCAL_INTENT_HANDLED_KEY", intentHandled);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		super.onCreateOptionsMenu(menu);
		if (!SessionState.getInstance().loggedIn)
		{
			setLogoutVisibility(4);
		}
		else
		{
			setLogoutVisibility(0);
		}
		return true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		final Intent intent = getIntent();
		// The dialog appears only when the extra is present and not yet handled; a stored value of
		// -1 is treated as no error and shows nothing.
		if (intent != null && !intentHandled && intent.hasExtra("GOOGLE_PLAY_ERROR_CODE_KEY"))
		{
			final int errorCode = intent.getIntExtra("GOOGLE_PLAY_ERROR_CODE_KEY", -1);
			if (-1 != errorCode)
			{
				GooglePlayServicesUtil.getErrorDialog(errorCode, this, 1001, new CancelDialogListener(this)).show();
			}
		}
	}

	final class CancelDialogListener implements DialogInterface.OnCancelListener
	{
		private AndroidWearSettingsActivity activity;

		public CancelDialogListener(final AndroidWearSettingsActivity wearSettingsActivity)
		{
			activity = wearSettingsActivity;
		}

		@Override
		public final void onCancel(final DialogInterface dialog)
		{
			// Cancelling also counts as handled, so the dialog is not shown again on the next
			// resume.
			if (activity != null)
			{
				activity.intentHandled = true;
			}
		}
	}
}
