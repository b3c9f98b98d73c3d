/*
 * Hosts the QR code reader fragment and turns its event-bus events into an activity result for the
 * caller, finishing after each one. A decoded pair returns interactionId and atmId with RESULT_OK,
 * unless the interaction id matches the one stored from the previous scan. In that case result
 * code 11 is returned with a double-scan flag. Reader errors and timeouts also return 11 with
 * their own extra, and an expired-session event returns RESULT_CANCELED. The screen is kept on,
 * and the bus subscription lasts only from onResume to onPause.
 */
package com.banking.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.controller.IFSActivityController;
import com.banking.events.AccountSelectedEvent;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.ExpiredSessionEvent;
import com.banking.events.PairValueEvent;
import com.banking.events.QRCodeReaderErrorEvent;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;

public class MCWQRCodeCaptureActivity extends IFSActivityController {

	private boolean isRegistered;
	/**
	 * Saved and restored through the instance state, and cleared when a DialogConfirmationEvent
	 * arrives.
	 */
	private boolean isDialogOpen;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.mcw_qrcode_capture_screen_title);
		actionBarWrapper.setHomeAsUp(false);

		setLogoutVisibility(0);

		isDialogOpen = false;
		isRegistered = false;
		if (null != savedInstanceState) {
			isDialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN");
		}

		// Keeps the display on while scanning so the screen does not dim during capture.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setupLayout(R.layout.mcw_qrcode_capture_activity, new int[]{ R.id.fragment_qrcode_reader });

		Analytics.start(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag keeps registration to one subscription. onPause clears it before unregistering.
		if (!isRegistered) {
			DeviceUtils.getEventBus().register(this);
			isRegistered = true;
		}
	}

	@Override
	protected void onPause() {
		if (isRegistered) {
			isRegistered = false;
			DeviceUtils.getEventBus().unregister(this);
		}
		Analytics.flush();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("LOCAL_DIALOG_OPEN", isDialogOpen);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back brings up the setup screen, reusing one already in the task, and finishes without
			// setting a result, so the caller receives RESULT_CANCELED.
			final Intent intent = new Intent(this, MCWQRSetupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Subscribe
	public void onHandleDecodeEvent(final PairValueEvent event) {
		DeviceUtils.vibrate(this);
		final String lastInteractionId = PreferenceStore.getString("LastUsedInteractionId");
		// With no stored id, any scan counts as new.
		final boolean isSameInteractionID = lastInteractionId != null &&
				lastInteractionId.equals(event.first);

		if (isSameInteractionID) {
			final Intent errIntent = new Intent();
			errIntent.putExtra("DOUBLE_SCAN_ERROR_EVENT", Boolean.TRUE);
			setResult(11, errIntent);
			finish();
		} else {
			// The id is stored before returning, so scanning the same code next time takes the
			// double-scan path. Example: scanning code A twice in a row returns 11 on the second
			// scan.
			PreferenceStore.putString("LastUsedInteractionId", event.first);
			final Intent data = new Intent();
			data.putExtra("interactionId", event.first);
			data.putExtra("atmId", event.second);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Subscribe
	public void onQRCodeReaderErrorEvent(final QRCodeReaderErrorEvent event) {
		final Intent intent = new Intent();
		// The error type travels as its enum constant name, so the receiver can rebuild it with
		// valueOf.
		intent.putExtra("LOCAL_READER_ERROR_EVENT", event.errorType.name());
		setResult(11, intent);
		finish();
	}

	@Subscribe
	public void onQRCodeScannerCloseEvent(final ExpiredSessionEvent event) {
		// The caller gets RESULT_CANCELED with no data, the same result the back key produces.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Subscribe
	public void onQRCodeScannerTimeoutEvent(final AccountSelectedEvent event) {
		final Intent intent = new Intent();
		// Uses the same result code 11 as reader errors but a different extra, so the caller tells
		// them apart by the extra.
		intent.putExtra("LOCAL_TIMEOUT_EVENT", true);
		setResult(11, intent);
		finish();
	}

	@Subscribe
	public void onDialogConfirmationEvent(final DialogConfirmationEvent event) {
		// Clears the flag and finishes without setting a result.
		isDialogOpen = false;
		finish();
	}

}
