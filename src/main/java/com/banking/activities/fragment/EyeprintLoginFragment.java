/*
 * Drives eyeprint login. A button click checks camera permission, marks eyeprint as the preferred
 * login mode and assigns this fragment as the EyeprintSettings singleton's callback. Server
 * replies arrive through handleResponseMessage and onMessage, which either start login or show one
 * of two confirmation dialogs. Confirming a dialog arrives over the event bus, which the fragment
 * subscribes to only between onResume and onPause, and switches the preferred mode to username
 * login. A failure that arrives while the activity is detached is parked in pendingLoginMode and
 * replayed on the next onResume, and static fields carry listenerId and pendingLoginMode from
 * onDestroy to the next instance's onActivityCreated.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.banking.R;
import com.banking.activities.LoginActivity;
import com.banking.activities.fragment.dialogs.ConfirmationDialogFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSApplication;
import com.banking.eyeprint.EyeprintSettings;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.EyeprintDialogConfirmationEvent;
import com.banking.keystore.EyeprintVault;
import com.banking.keystore.VaultManager;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.request.beans.ClientCredentialInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;

public class EyeprintLoginFragment
	extends LoginBaseFragment
	implements EyeprintSettings.EyeprintCallback {
	/**
	 * Implemented by the host activity: onActivityCreated casts a LoginActivity host to this type,
	 * and confirming the failure dialog calls onRetryRequested.
	 */
	public static interface LoginRetryListener	{

		public abstract void onRetryRequested();
	}

	/**
	 * Counts confirmed failure dialogs; reset to zero in onActivityCreated and in the branch of
	 * onConfirmationEvent that exceeds maxRetries.
	 */
	private int retryCount;
	private int maxRetries;
	/**
	 * Static so they outlive the instance: onDestroy writes them and the next instance's
	 * onActivityCreated reads them back, with -1 meaning nothing saved.
	 */
	private static long savedTimestamp = -1L;
	private static int savedLoginMode = -1;
	private Button loginButton;
	private final View.OnClickListener loginClickListener = new android.view.View.OnClickListener(){
		@Override
		public final void onClick(View view){
			// Camera permission is requested with request code 4, matched in
			// onRequestPermissionsResult, only when no request is outstanding and the permission
			// is denied; otherwise login starts at once.
			if(!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getContext(), "android.permission.CAMERA"))
				PermissionHelper.requestPermission(EyeprintLoginFragment.this, "android.permission.CAMERA", 4);
			else
				startEyeprintLogin();
		}
	};

	private LoginRetryListener loginRetryListener;

	private final String idKey = "EYEPRINT_ID";
	/**
	 * Deferred failure outcome: 101 replays onEyeprintRemoved, 102 replays onEyeprintFailed, -1
	 * means none.
	 */
	private int pendingLoginMode = -1;
	/**
	 * Static flag cleared whenever a response or error message arrives; when set, onResume
	 * dismisses the current dialog and retries the request.
	 */
	private static boolean needsRefresh;

	public EyeprintLoginFragment(){
		retryCount = 0;
		maxRetries = 0x7fffffff;
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle){
		rootView = createInflater(layoutinflater).inflate(R.layout.eyeprint_layout, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved values are restored only on recreation, and each static is reset to -1 only when
		// it differed from the instance's value, so a matching value is left in place.
		if (savedInstanceState != null) {
			long l = EyeprintLoginFragment.savedTimestamp;
			if (this.listenerId != l) {
				this.listenerId = l;
				EyeprintLoginFragment.savedTimestamp = -1L;
			}
			int pendingLoginMode = EyeprintLoginFragment.savedLoginMode;
			if (this.pendingLoginMode != pendingLoginMode) {
				this.pendingLoginMode = pendingLoginMode;
				EyeprintLoginFragment.savedLoginMode = -1;
			}
		}
		// A host that is not a LoginActivity leaves loginRetryListener null, and
		// onConfirmationEvent then skips the retry callback.
		if (getActivity() instanceof LoginActivity) {
			this.loginRetryListener = (LoginRetryListener)getActivity();
		}
		this.loginButton = (Button)findViewInHost(R.id.Btn_Eyeprint_Login);
		this.loginButton.setOnClickListener(this.loginClickListener);
		this.retryCount = 0;
	}

	@Override
	public void onResume(){
		// Registering here and unregistering in onPause means the Otto subscribers below receive
		// dialog confirmations only while the fragment is resumed.
		DeviceUtils.getEventBus().register(this);
		if(needsRefresh){
			dismissCurrentDialog();
			retryRequest();
			needsRefresh = false;
		}
		// Replays a failure that arrived while the activity was detached, now that a dialog can be
		// shown; the marker is reset to -1 so it runs once.
		if(pendingLoginMode >= 0){
			int i = pendingLoginMode;
			switch(i){
				case 101:
					onEyeprintRemoved();
					break;
				case 102:
					onEyeprintFailed();
					break;
			}
			pendingLoginMode = -1;
		}
		super.onResume();
	}

	@Override
	public final void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		DeviceUtils.getEventBus().unregister(this);
	}

	private void startEyeprintLogin(){
		DeviceUtils.checkLogEnabled();
		// Both keys are set to eyeprint here; every confirmation path later overwrites
		// preferred_login_mode with username_login.
		PreferenceStore.putString("preferred_login_mode", "eyeprint_login");
		PreferenceStore.putString("login_to_display", "eyeprint_login");
		EyeprintSettings.getInstance().callback = this;
	}

	@Override
	public void onRequestPermissionsResult(int requestcode, String permissions[], int grantResults[])
	{
		// Only request code 4, used by the click listener, is handled; the requested flag is reset
		// first so a later click can ask again.
		if(requestcode == 4){
			PermissionHelper.resetPermissionRequested();
			if(PermissionHelper.allGranted(grantResults))
				startEyeprintLogin();
			else
				PermissionHelper.showSettingsDialog(getActivity(), R.string.eyeprint_permission_explanation_title, R.string.error_eyeprint_permission_denied);
		}
	}

	@Override
	public final void onMessage(Message message){
		// Error path: any pending refresh and visible dialog are dropped before the error stored
		// in SessionState under message.arg2 is classified.
		needsRefresh = false;
		dismissCurrentDialog();
		(new StringBuilder()).append("onErrorResponse").append(message.arg1).append("      ").append(message.arg2).append("    ").append(message.toString());
		DeviceUtils.checkLogEnabled();
		ErrorDataContainer errordatacontainer = SessionState.getInstance().getError(message.arg2);
		if(errordatacontainer != null){
			(new StringBuilder()).append("ErrorDataContainer").append(errordatacontainer.getErrorCode()).append("  ").
					append(errordatacontainer.getErrorMessage()).append("    ").append(errordatacontainer.getStatusMessage()).
					append("  ").append(errordatacontainer.getErrorType());
			DeviceUtils.checkLogEnabled();
		}
		// Order of checks matters: demo mode without an MFA error resends an empty credential
		// request, an ignorable error removes the eyeprint, the FI-downtime code and code 25108 go
		// to the base class handling, and anything else shows the retryable failure dialog.
		if(IFSApplication.demoMode && hasNoMfaError(errordatacontainer))
			sendRequest(new ClientCredentialInfoObj(), true);
		else
		if(DeviceUtils.isIgnorableError(errordatacontainer)){
			DeviceUtils.checkLogEnabled();
			onEyeprintRemoved();
		} else
		if(errordatacontainer != null && errordatacontainer.getErrorCode().equals(getResources().getString(R.string.api_inaccessible_during_fi_downtime_error)))
			super.onMessage(message);
		else
		if(errordatacontainer != null && errordatacontainer.getErrorCode().equals("25108"))
			super.onMessage(message);
		else{
			DeviceUtils.checkLogEnabled();
			onEyeprintFailed();
		}
	}

	@Override
	public final void handleResponseMessage(Message message){
		needsRefresh = false;
		(new StringBuilder()).append("sendNotification").append(message.arg1).append("      ").append(message.arg2).append("    ").append(message.toString());
		DeviceUtils.checkLogEnabled();
		// 2002 means success and starts login, 2008 is routed through onMessage, while 2004 and
		// any other code fall through to the failure dialog.
		switch(message.arg1){
		case 2002:
			Analytics.trackEvent(AnalyticsEvent.EYE_PRINT_LOGIN_SUCCESS);
			startLogin();
			return;

		case 2004:
			DeviceUtils.checkLogEnabled();
			break;
		case 2008:
			onMessage(message);
			return;
		}
		onEyeprintFailed();
	}

	/**
	 * When the activity is detached no dialog can be shown, so code 102 is stored and onResume
	 * shows it later.
	 */
	private void onEyeprintFailed() {
		Analytics.trackPage(TrackingPage.TRACK_EYE_PRINT_VERIFICATION_FAILURE);
		dismissCurrentDialog();
		if (isActivityDetached()) {
			this.pendingLoginMode = 102;
			return;
		}
		// eyeprintErrorDialogShown stays true until the failure dialog is confirmed.
		SessionState.getInstance().eyeprintErrorDialogShown = true;
		ConfirmationDialogFragment.newInstanceWithIcon(DeviceUtils.getStringResource(R.string.eyeprint_authentication_error), -1, DeviceUtils.getStringResource(R.string.eyeprint_verification_error_message), new DialogConfirmationEvent()).display(getActivity().getSupportFragmentManager(), getClass().getName());
	}

	private void onEyeprintRemoved()
	{
		DeviceUtils.checkLogEnabled();
		Analytics.trackPage(TrackingPage.TRACK_EYE_PRINT_VERIFICATION_FAILURE);
		dismissCurrentDialog();
		if(isActivityDetached()){
			pendingLoginMode = 101;
			return;
		} else{
			// The stored eyeprint data is cleared before the dialog appears; confirming it raises
			// EyeprintDialogConfirmationEvent, which opens LoginActivity with username login
			// preferred.
			clearEyeprintData();
			ConfirmationDialogFragment.newInstanceWithIcon(DeviceUtils.getStringResource(R.string.eyeprint_authentication_error), -1, DeviceUtils.getStringResource(R.string.eyeprint_verification_error_message_remove_eyeprint), new EyeprintDialogConfirmationEvent()).display(getActivity().getSupportFragmentManager(), getClass().getName());
			return;
		}
	}

	@com.squareup.otto.Subscribe
	public void onConfirmationEvent(DialogConfirmationEvent event){
		// Each confirmation of the failure dialog counts as one retry and clears the flag set in
		// onEyeprintFailed; past maxRetries the eyeprint data is wiped, the count reset and
		// LoginActivity restarted, otherwise the host is asked to retry with username login
		// preferred.
		retryCount++;
		SessionState.getInstance().eyeprintErrorDialogShown = false;
		if(retryCount > maxRetries){
			clearEyeprintData();
			retryCount = 0;
			PreferenceStore.putString("preferred_login_mode", "username_login");
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else{
			PreferenceStore.putString("preferred_login_mode", "username_login");
			if(loginRetryListener != null)
				loginRetryListener.onRetryRequested();
		}
	}

	@com.squareup.otto.Subscribe
	public void onConfirmationEvent(EyeprintDialogConfirmationEvent dialogconfirmationevent)
	{
		// Confirmation of the eyeprint-removed dialog; onEyeprintRemoved already cleared the data,
		// so this only switches the mode and reopens LoginActivity.
		PreferenceStore.putString("preferred_login_mode", "username_login");
		startActivity(new Intent(getHostContext(), LoginActivity.class));
	}

	/**
	 * The id is read before its key is removed, because the alternate credential is stored under
	 * NamedPreferenceStore keyed by that id.
	 */
	private static void clearEyeprintData(){
		// After the vault is deleted, the alternate credential stored under the id is dropped,
		// then the id itself, then EyeprintSettings is reset and the mode falls back to username
		// login.
		VaultManager.getVault(EyeprintVault.class).deleteVault();
		String s = PreferenceStore.getString("eyeprint_id");
		(new NamedPreferenceStore(s)).remove("AlternateCredentialID");
		PreferenceStore.removeKey("eyeprint_id");
		EyeprintSettings.getInstance();
		EyeprintSettings.reset();
		PreferenceStore.putString("preferred_login_mode", "username_login");
	}

	@Override
	public void onDestroy(){
		// listenerId is kept only when set, but pendingLoginMode is saved even when -1, which the
		// next onActivityCreated reads as nothing pending.
		if(listenerId != -1L)
			savedTimestamp = listenerId;
		savedLoginMode = pendingLoginMode;
		super.onDestroy();
	}

}
