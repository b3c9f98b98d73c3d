/*
 * Builds a settings screen whose rows are shown or hidden according to login state, stored
 * preferences and device capabilities, and opens a separate screen for each tapped row. The
 * fingerprint and eyeprint flags are computed in onActivityCreated and then read by
 * updateSettingsRows and hideRememberDeviceRow, so they must be set before either runs.
 * updateSettingsRows runs once after activity creation and again on every resume, so rows reflect
 * changes made in the screens it launches. Turning the remember-device switch off goes through a
 * confirmation dialog that posts a DialogConfirmationEvent, which this fragment receives only
 * while registered on the event bus between onResume and onPause.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.EyeprintSettingsActivity;
import com.banking.activities.FingerPrintSettingsActivity;
import com.banking.activities.MySettingsActivity;
import com.banking.activities.PushNotificationActivity;
import com.banking.activities.QuickAccessActivity;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.components.ConditionalCheckedSwitch;
import com.banking.controller.BaseScreenFragment;
import com.banking.eyeprint.EyeprintSettings;
import com.banking.events.DialogConfirmationEvent;
import com.banking.fingerprint.FingerprintLoginManager;
import com.banking.keystore.VaultHelper;
import com.banking.model.JSON.userConfiguration.SettingsConfiguration;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;
import com.banking.utils.QuickBalanceManager;

/**
 * This fragment displays the settings of the user.
 */

public class SettingsFragment extends BaseScreenFragment {

	/**
	 * Assigned only in the branch of updateSettingsRows that keeps the remember-device row. The
	 * listeners that read it are attached in that same branch.
	 */
	private ConditionalCheckedSwitch rememberDeviceSwitch;
	/**
	 * Set together with mySettingsTitle only when the My Settings row is available, and passed to
	 * MySettingsActivity when that row is tapped.
	 */
	private String mySettingsUrl;
	private String mySettingsTitle;
	/**
	 * True only when fingerprint login is enabled in configuration and FingerprintLoginManager
	 * also reports fingerprint as available.
	 */
	private boolean fingerprintEnabled;
	private boolean eyeprintEnabled;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// Stored in the inherited rootView field as well as returned, so the inflated layout stays
		// reachable from the fragment.
		rootView = inflater.inflate(R.layout.settings_layout, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both flags are read once per creation. updateSettingsRows relies on them to decide row
		// visibility, and hideRememberDeviceRow relies on them to decide whether the login header stays.
		this.eyeprintEnabled = DeviceUtils.isEyeprintEnabled() ;
		// The returned instance is not used here; the flag below is read from the static config
		// check and the instance's availability check.
		FingerprintLoginManager.getInstance();
		this.fingerprintEnabled = FingerprintLoginManager.isFingerprintEnabledInConfig()
				&& FingerprintLoginManager.getInstance().isFingerprintAvailable();
		updateSettingsRows();
	}

	/**
	 * Recomputes visibility, labels and listeners for the push, remember-device, My Settings,
	 * fingerprint, eyeprint and quick balance rows from current session and preference state. It
	 * runs from onActivityCreated and from every onResume.
	 */
	private void updateSettingsRows() {
		// Per-user store keyed by the hashed default user. It stays null when logged out, which is
		// why the eyeprint and fingerprint checks below test it for null.
		NamedPreferenceStore preferenceStore = null;
		if (SessionState.getInstance().loggedIn) {
			requestLogoutVisibility(0);
			preferenceStore = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
		}

		//Push Notification
		ViewGroup pushNotificationSettingsRow = (ViewGroup) findViewInHost(R.id.push_notification_settings_row);
		View pushNotificationHeader = findViewInHost(R.id.push_notification_setup_header);
		// Both the row and its header are null-checked, so the layout can omit either of them.
		if(pushNotificationSettingsRow != null)
		{
			// The push row is shown and clickable only when a user is logged in and push is
			// enabled on the device.
			if(SessionState.getInstance().loggedIn && DeviceUtils.isPushEnabled())
			{
				pushNotificationSettingsRow.setVisibility(View.VISIBLE);
				pushNotificationSettingsRow.setClickable(true);
				pushNotificationSettingsRow.setOnClickListener(this);
				if(pushNotificationHeader!=null) {
					pushNotificationHeader.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				pushNotificationSettingsRow.setVisibility(View.GONE);
				pushNotificationSettingsRow.setClickable(false);
				if(pushNotificationHeader!=null) {
					pushNotificationHeader.setVisibility(View.GONE);
				}
			}


		}

		// The remember-device row is hidden when logged out, or when the preferred login mode's
		// own remember flag is off: rememberDevice in the shared store for username login,
		// EYEPRINT_OOB or FINGERPRINT_OOB in the per-user store for the biometric modes. For
		// example, mode fingerprint_login with FINGERPRINT_OOB false hides the row, while the same
		// mode with it true falls through to the switch setup, as does any other mode.
		if (!SessionState.getInstance().loggedIn) {
			hideRememberDeviceRow();
		} else if (PreferenceStore.getString("preferred_login_mode")
				.equals("username_login")
				&& !PreferenceStore.getBoolean("rememberDevice")) {
			hideRememberDeviceRow();
		} else if (PreferenceStore.getString("preferred_login_mode")
				.equals("eyeprint_login") &&
				(preferenceStore != null && !preferenceStore.getBoolean("EYEPRINT_OOB", false))) {
			hideRememberDeviceRow();
		} else if (PreferenceStore.getString("preferred_login_mode")
				.equals("fingerprint_login")&&
				(preferenceStore != null && !preferenceStore.getBoolean("FINGERPRINT_OOB", false))) {
			hideRememberDeviceRow();
		} else {
			rememberDeviceSwitch = (ConditionalCheckedSwitch) findViewInHost(R.id.remember_device_switch);
			// The checked state mirrors SessionState.shouldClearKeys(); the click listener and
			// onConfirmationEvent keep the two in step.
			rememberDeviceSwitch.setCheckedReal(SessionState.getInstance().shouldClearKeys());
			rememberDeviceSwitch.setOnClickListener(rememberDeviceClickListener);
			rememberDeviceSwitch.setOnTouchListener(rememberDeviceTouchListener);
		}

		RelativeLayout mySettings = (RelativeLayout) findViewInHost(R.id.my_settings_row);
		final SettingsConfiguration.MySettingsConfiguration mySettingsConfiguration = DeviceUtils
				.getMySettingsConfiguration();

		// When My Settings is available its title and URL are cached for onClick; otherwise both
		// the row and its header row are hidden.
		if (DeviceUtils.isMySettingsAvailable(mySettingsConfiguration)) {
			mySettings.setVisibility(View.VISIBLE);
			TextView mySettingsTv = (TextView) findViewInHost(R.id.my_settings_row_label);
			mySettingsTitle = DeviceUtils.getMySettingsTitle();
			mySettingsTv.setText(mySettingsTitle);
			mySettingsTv.setContentDescription(mySettingsTitle);
			mySettings.setOnClickListener(this);
			mySettingsUrl = mySettingsConfiguration.getMySettingsURL().toString();
		} else {
			mySettings.setVisibility(View.GONE);
			View mySettingsHeader = findViewInHost(R.id.my_settings_header_row);
			mySettingsHeader.setVisibility(View.GONE);
		}

		RelativeLayout fingerprintSettings = (RelativeLayout) findViewInHost(R.id.fingerprint_settings_row);
		if (fingerprintEnabled) {
			fingerprintSettings.setVisibility(View.VISIBLE);
			fingerprintSettings.setOnClickListener(this);
			TextView fingerPrisntSettingsTv = (TextView) findViewInHost(R.id.fingerprint_state);
			FingerprintLoginManager.getInstance();
			// Logged out, the status is in use or off depending only on whether any fingerprint_id
			// is stored. In username or eyeprint mode it is on when the stored fingerprint_id
			// equals the current user's hash, in use when it holds another hash, and off when none
			// is stored. Fingerprint mode always shows on, and any other mode leaves the empty
			// string.
			String fingerprintStatus = "";
			if (!SessionState.getInstance().loggedIn) {
				if (PreferenceStore.containsKey("fingerprint_id")) {
					fingerprintStatus = DeviceUtils.getContext().getResources().getString(R.string.fingerprint_in_use);
				} else {
					fingerprintStatus = DeviceUtils.getContext().getResources().getString(R.string.fingerprint_off);
				}
			} else if (PreferenceStore.getString("preferred_login_mode")
					.equals("username_login")) {
				if (PreferenceStore.containsKey("fingerprint_id")) {
					if (VaultHelper.hashDefaultUser().equals(PreferenceStore.getString("fingerprint_id"))) {
						fingerprintStatus = DeviceUtils.getContext().getResources().getString(R.string.fingerprint_on);
					} else {
						fingerprintStatus = DeviceUtils.getContext().getResources().getString(R.string.fingerprint_in_use);
					}
				} else {
					fingerprintStatus = DeviceUtils.getContext().getResources().getString(R.string.fingerprint_off);
				}
			} else if (PreferenceStore.getString("preferred_login_mode")
					.equals("eyeprint_login")) {
				if (PreferenceStore.containsKey("fingerprint_id")) {
					if (VaultHelper.hashDefaultUser().equals(PreferenceStore.getString("fingerprint_id"))) {
						fingerprintStatus = DeviceUtils.getContext().getResources().getString(R.string.fingerprint_on);
					} else {
						fingerprintStatus = DeviceUtils.getContext().getResources().getString(R.string.fingerprint_in_use);
					}
				} else {
					fingerprintStatus = DeviceUtils.getContext().getResources().getString(R.string.fingerprint_off);
				}
			} else if (PreferenceStore.getString("preferred_login_mode")
					.equals("fingerprint_login")) {
				fingerprintStatus = DeviceUtils.getContext().getResources().getString(R.string.fingerprint_on);
			}
			fingerPrisntSettingsTv.setText(fingerprintStatus);
			fingerPrisntSettingsTv.setContentDescription(fingerprintStatus);
		} else {
			// Hiding the row also hides its shadow view, so no divider is left behind.
			fingerprintSettings.setVisibility(View.GONE);
			View fingerPrintshadiwRow = findViewInHost(R.id.fingerprint_settings_shadow);
			fingerPrintshadiwRow.setVisibility(View.GONE);
		}

		RelativeLayout eyeprintSettings = (RelativeLayout) findViewInHost(R.id.eyeprint_settings_row);
		if (eyeprintEnabled) {
			eyeprintSettings.setVisibility(View.VISIBLE);
			eyeprintSettings.setOnClickListener(this);
			TextView eyePrintSettingsTv = (TextView) findViewInHost(R.id.eyeprint_state);
			// The eyeprint status text comes entirely from EyeprintSettings, with no session or
			// login-mode checks here.
			eyePrintSettingsTv.setText(EyeprintSettings.getEyeprintStatus());
			eyePrintSettingsTv.setContentDescription(EyeprintSettings.getEyeprintStatus());
		} else {
			eyeprintSettings.setVisibility(View.GONE);
			View eyePrintshadiwRow = findViewInHost(R.id.eyeprint_settings_shadow);
			eyePrintshadiwRow.setVisibility(View.GONE);
		}

		LinearLayout quickBalanceSettings = (LinearLayout) findViewInHost(R.id.quick_balance_settings_row);
		QuickBalanceManager.getInstance();
		// The quick access header is shown or hidden together with the quick balance row.
		if (QuickBalanceManager.isQuickBalanceEnabled()) {
			findViewInHost(R.id.quick_access_setup_header).setVisibility(
					View.VISIBLE);
			quickBalanceSettings.setVisibility(View.VISIBLE);
			quickBalanceSettings.setOnClickListener(this);
		} else {
			findViewInHost(R.id.quick_access_setup_header).setVisibility(
					View.GONE);
			quickBalanceSettings.setVisibility(View.GONE);
		}

	}

	/**
	 * Always hides the remember-device row and the eyeprint shadow; the login header row is hidden
	 * only when neither biometric flag is true.
	 */
	private void hideRememberDeviceRow() {
		findViewInHost(R.id.remember_device_row).setVisibility(View.GONE);
		findViewInHost(R.id.eyeprint_settings_shadow).setVisibility(View.GONE);
		if (!eyeprintEnabled && !fingerprintEnabled) {
			findViewInHost(R.id.login_header_row).setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		// Unregistering here pairs with the registration in onResume, so confirmation events are
		// delivered only while the screen is in the foreground.
		DeviceUtils.getEventBus().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Registration comes before updateSettingsRows so a confirmation posted after resume can
		// reach onConfirmationEvent.
		DeviceUtils.getEventBus().register(this);
		super.onResume();

		updateSettingsRows();
	}

	@com.squareup.otto.Subscribe
	public void onConfirmationEvent(final DialogConfirmationEvent event) {
		SessionState.getInstance().setClearKeys(false);
		rememberDeviceSwitch.setCheckedReal(false);

	}

	@Override
	public void onClick(View view) {
		// My Settings and push always mark their feature as known, fingerprint and eyeprint only
		// when logged in, and quick balance marks nothing.
		Intent intent;
		switch (view.getId()) {
		case R.id.my_settings_row:
			DeviceUtils.markFeatureKnown("my_settings_feature");
			intent = new Intent(getHostContext(), MySettingsActivity.class);
			intent.putExtra("KEY_SSO_WEBVIEW_TITLE", mySettingsTitle);
			intent.putExtra("KEY_SSO_REQUEST_URL", mySettingsUrl);
			startActivity(intent);
			break;
		case R.id.fingerprint_settings_row:
			if (SessionState.getInstance().loggedIn) {
				DeviceUtils.markFeatureKnown("fingerprint_feature");
			}
			startActivity(new Intent(getHostContext(),
					FingerPrintSettingsActivity.class));
			break;
		case R.id.eyeprint_settings_row:
			if (SessionState.getInstance().loggedIn) {
				DeviceUtils.markFeatureKnown("eyeprint_feature");
			}
			startActivity(new Intent(getHostContext(),
					EyeprintSettingsActivity.class));
			break;
		case R.id.push_notification_settings_row:

			DeviceUtils.markFeatureKnown("push_notification_feature");
			startActivity(new Intent(getHostContext(),
					PushNotificationActivity.class));
			break;
		case R.id.quick_balance_settings_row:
			intent = new Intent(getHostContext(), QuickAccessActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private final View.OnClickListener rememberDeviceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A checked switch is not changed here; it shows the confirmation dialog, and the
			// switch turns off only in onConfirmationEvent.
			if (rememberDeviceSwitch.isChecked()) {
				FragmentManager fragmentManager = getFragmentManager();
				// Do not add the dialog if it already exists.
				TwoButtonConfirmationDialogFragment fragment = (TwoButtonConfirmationDialogFragment) fragmentManager
						.findFragmentByTag("REMEMBER_DEVICE_DIALOG_TAG");
				if ( fragment == null) {
					TwoButtonConfirmationDialogFragment dialog = TwoButtonConfirmationDialogFragment.newInstance(
							DeviceUtils.getStringResource(R.string.AlertTitle_Confirmation),
							DeviceUtils.getStringResource(R.string.remember_device_alert_message),
							DeviceUtils.getStringResource(R.string.remember_device_alert_dialog_button_label),
							new DialogConfirmationEvent());
					dialog.show(fragmentManager, "REMEMBER_DEVICE_DIALOG_TAG");
				}
			} else {
				// Turning the switch back on takes effect without confirmation.
				rememberDeviceSwitch.setCheckedReal(true);
				SessionState.getInstance().setClearKeys(true);
			}
		}
	};

	private final View.OnTouchListener rememberDeviceTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for ACTION_MOVE consumes drags, so a change can come only from a tap
			// handled by rememberDeviceClickListener.
			return event.getActionMasked() == MotionEvent.ACTION_MOVE;
		}
	};

    @Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back finishes the host directly and reports the key as handled.
			finishHost();
			return true;
		}
		return super.onKeyDownHandled(keyCode, event);
	}
}
