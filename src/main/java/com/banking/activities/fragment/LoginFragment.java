/*
 * Runs the username and password sign-in screen. It binds the fields, the save-user switch and the
 * login button, checks the input, and sends the login request through the base fragment. Replies
 * come back in onMessage and onDialogDismissed, which branch on SessionState's last request type
 * to open an MFA screen, start the login service, send a client credential request, or show an
 * error or recovery dialog. The static loginUsername, loginPassword, rememberCredentials and
 * loginInProgress fields carry data from each request to its reply, and onPostLaunch wipes the
 * credentials. Temporary credentials from a broadcast or a new intent go into the fields and take
 * the same performLogin path.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.ForgotPasswordActivity;
import com.banking.activities.MFAAddChannelActivity;
import com.banking.activities.MFAConfirmIdActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.EditTextMasking;
import com.banking.components.Switch;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.IFSApplication;
import com.banking.model.JSON.fiConfiguration.DemoConfiguration;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.MFADataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.ClientCredentialInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.CryptoUtil;
import com.banking.utils.DeviceUtils;
import com.banking.utils.LoginSessionHelper;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;
import com.banking.utils.SessionTimer;
import com.di.mobilesdk.errors.FailureException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginFragment extends LoginBaseFragment {

	// Containers for login details
	private static String loginUsername;
	/**
	 * Password text as typed, kept static so the reply handlers can pass it on. onPostLaunch
	 * clears it, and so does launching an MFA screen.
	 */
	private static String loginPassword;
	/**
	 * Set by attemptLogin from its loginWithoutMfa argument. When it is true, the client
	 * credential branch of onDialogDismissed puts the username and password into the login service
	 * intent.
	 */
	private static boolean rememberCredentials;
	/**
	 * Normal logins read it through getOriginalString. Right after temporary credentials are typed
	 * in, it is read through getText instead.
	 */
	protected EditTextMasking usernameField;
	/**
	 * Static guard checked only by the enter key listener. performLogin sets it after sendRequest,
	 * and onMessage, onDialogDismissed and handlePendingError clear it.
	 */
	private static boolean loginInProgress;

	private EditText passwordField;
	/**
	 * Follows the switch through saveUserIdListener. performLogin uses it to decide whether to
	 * store the username, and onNewIntent uses it to decide whether the username field is kept.
	 */
	protected boolean saveUserId;
	private Switch saveUserIdSwitch;
	protected Button loginButton;
	Context attachedContext;

	/**
	 * Message and URL for recovery dialog 1001. onSaveInstanceState saves both and
	 * onActivityCreated restores them, so a recreated dialog keeps its text and link.
	 */
	String recoveryUrl = "";
	private String dialogMessage = "";
	private final String dialogMessageKey = "KEY_FP_DIALOG_MESSAGE";
	private final String recoveryUrlKey = "KEY_CR_URL";
	
	/**
	 * One-shot flag set by loginWithTempCredentials. It makes performLogin read the visible
	 * username text, and performLogin resets it at once.
	 */
	private boolean useTempCredentials = false;
	private boolean clearFieldsOnResume;

	// Blocks the screen while the login request is prepared
	private final View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The window's content view stops taking clicks while performLogin runs. Clicks are
			// turned back on in both the normal path and the exception path.
			View contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
			try {
				if (contentView != null) {
					contentView.setClickable(false);
				}
				performLogin();
				if (contentView != null) {
					contentView.setClickable(true);
				}
			} catch (Exception e) {
				new StringBuilder("mLoginClickListener Exception - ").append(e.toString());
				DeviceUtils.checkLogEnabled();
				if (contentView != null) {
					contentView.setClickable(true);
				}
				// The button, disabled early in performLogin, is re-enabled on any exception so
				// the user can try again.
				loginButton.setEnabled(true);
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		// Kept so the forgot password button in createDialog can start its activity from this
		// context.
		this.attachedContext = context;
		super.onAttach(context);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflater = createInflater(inflater);
		rootView = inflater.inflate(R.layout.login_layout, container, false);
		return rootView;
	}
	

	
	/**
	 * This method is responsible for creating all the view elements and adding them to
	 * the screen and performing necessary actions based on them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViewInHost(R.id.login_box).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

		saveUserIdSwitch = (Switch) findViewInHost(R.id.login_save_userid_switch);
        saveUserIdSwitch.setOnCheckedChangeListener(saveUserIdListener);
        // The listener is attached before the stored "save" value is applied. As a result
        // saveUserId ends up matching the stored choice.
        saveUserIdSwitch.setChecked(PreferenceStore.getBoolean("save"));
		
		// Clearing the edit fields before resume
		clearFieldsOnResume = true;
		
		// A restart-group extra empties the base fragment's intent stack.
		if (getHostIntent().hasExtra("keyRestartGroup")) {
			intentStack.clear();
		}
        usernameField = (EditTextMasking) findViewInHost(R.id.Edt_UserId);
		usernameField.setHint(DeviceUtils.getStringResource(R.string.Username));
		passwordField = (EditText) findViewInHost(R.id.Edt_Password);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		// If the max-length resource exists, it becomes a single length filter on the password.
		// Integer.parseInt throws if that resource is not numeric.
		String maxLength = DeviceUtils.getStringResource(R.string.default_password_maxlength);
		if (maxLength != null) {
			InputFilter[] FilterArray = new InputFilter[1];
		    FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(maxLength));
			passwordField.setFilters(FilterArray);
		}

		// Done to remove the keyboard on click of done on the keyboard
		passwordField.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return hideKeyboardOnEnter(event);
			}
		});
		// Pressing enter in the password field submits the login through enterKeyListener.
		passwordField.setOnKeyListener(enterKeyListener);
		TextView saveUserIdTextView = (TextView) findViewInHost(R.id.login_save_userid_text);
		if (saveUserIdTextView != null) {
			saveUserIdTextView.setText(DeviceUtils.getString(R.string.save_userid, new Object[]{DeviceUtils.getStringResource(R.string.Username)}));
			saveUserIdTextView.setContentDescription(saveUserIdTextView.getText());
		}
		loginButton = (Button) findViewInHost(R.id.Btn_Login);
		loginButton.setOnClickListener(loginClickListener);
		// Must run after the fields are bound, because it may fill the username field.
		// focusEmptyField then sees that text.
		setupFromIntent(savedInstanceState, getHostIntent());
		focusEmptyField();
		/**
		 * This method is used to display the appropriate error message from the Intent for any network
		 * or service failure that happened while at the Login Screen. 
		 * 
		 */
		Intent intent = getHostIntent();
		// Only on first creation is an error from the launch intent shown. arg1 picks the case,
		// and for 2008 arg2 is the index of the stored error in SessionState.
		if(savedInstanceState == null && intent !=null && intent.hasExtra("KEY_ERROR_ON_UNSECURED_CONFIG")) {
			Message noNetWorkMessage = intent.getParcelableExtra("KEY_ERROR_ON_UNSECURED_CONFIG");
			if(noNetWorkMessage != null) {
				switch (noNetWorkMessage.arg1) {
				//handling Unsecured configuration failure error
				case 2008:
					ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(noNetWorkMessage.arg2);
		   
					if(errorDataContainer != null && (errorDataContainer.getErrorCode() != null)) {
						//extracting error_code from error datacontainer
						String error_code = errorDataContainer.getErrorCode();
						
						// For user errors, the code is compared with two resource codes to pick
						// the app update or OS update dialog. Any other code shows nothing.
						if (errorDataContainer.getErrorType().equalsIgnoreCase("USER_ERROR")) {
							if (error_code.equals(getResources().getString(R.string.app_update_error_code))){
								showHostDialog(appUpdateDialogId);
							}else if (error_code.equals(getResources().getString(R.string.os_update_error_code))){
								showHostDialog(osUpdateDialogId);
							}
						}
					}
					break;
				case 2007:
					showErrorById(R.string.AlertMessage_NetworkErrorInternet,
							R.string.AlertTitle_Sorry);
					break;
				case 2016:
					showErrorById(R.string.AlertMessage_ServiceUnavailable,
							R.string.AlertTitle_Sorry);
					break;
				}
			}
		}
		// On a fresh start the remember-device flag is reset. On recreation the recovery dialog's
		// message and URL are restored.
		if (savedInstanceState == null) {
			PreferenceStore.putBoolean("rememberDevice", false);
		} else {
			dialogMessage = savedInstanceState.getString(dialogMessageKey, "");
			recoveryUrl = savedInstanceState.getString(recoveryUrlKey, "");
		}
		// Unregistered in onDestroy. Each broadcast with this action starts
		// loginWithTempCredentials.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(forgotPasswordReceiver, new IntentFilter("FORGOT_PASSWORD_ACTION"));

	}

	// Boolean for listener to save user switch
	private final CompoundButton.OnCheckedChangeListener saveUserIdListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			saveUserId = isChecked;
		}
	};

    /**
	 * This method will called when any new Intent other than the launch intent will come.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passing a null bundle makes setup mark the session logged out and reload the stored
		// username. onPostLaunch then clears the static credentials and the password field.
		setupFromIntent(null, intent);
		onPostLaunch();
		dismissCurrentDialog();
		// The username text is kept only while the save switch is on.
		if (!saveUserId) {
			usernameField.setText("");
		}
		passwordField.setText("");
		focusEmptyField();
		intentStack.clear();
		if (loginButton != null) loginButton.setEnabled(true);
		PreferenceStore.putBoolean("rememberDevice", false);
		// An intent carrying temporary credentials logs in right away, after the screen has been
		// reset.
		if (intent != null && intent.hasExtra("KEY_LOGIN_WITH_TEMP_CREDENTIALS")) {
			loginWithTempCredentials(intent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(dialogMessageKey, dialogMessage);
		outState.putString(recoveryUrlKey, recoveryUrl);
	}


	/**
	 * To hide Keyboard for on done clicked and also for null pointer
	 * exceptions 
	 */
	protected final boolean hideKeyboardOnEnter(KeyEvent event) {
		// An exception, such as a null event, goes to the catch block, which still hides the
		// keyboard. Returning false leaves the action unconsumed.
		try {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
			}
		} catch (Exception e) {
			InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
		}
		return false;
	}

	private void focusEmptyField() {
		// Focuses the username when the field and the stored username are both empty, or when the
		// switch is off. Otherwise it focuses the password. Example: switch on with a stored name
		// gives the password focus.
		String username = usernameField.getOriginalString();
		final String savedUserName = CryptoUtil.loadDecrypted("username");
		if ((TextUtils.isEmpty(username) && TextUtils.isEmpty(savedUserName))
				|| !saveUserIdSwitch.isChecked()) {
			usernameField.requestFocus();
		} else {
			passwordField.requestFocus();
		}
	}

	// The OnKeyListener for the enter Key for the passwordField
	private final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter submits unless a request is marked in progress, and returns true. A
			// FailureException re-enables the button, shows a backend error and returns false.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				try {
					if (!loginInProgress) {
						performLogin();
					}
					return true;
				} catch (FailureException e) {
					loginButton.setEnabled(true);
					showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
				}
				return false;
			} else {
				return false;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen's icon as the selected menu id.
		PreferenceStore.putInt("currentSelectedMenuId", R.drawable.icon_log);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(forgotPasswordReceiver);
	}

	/**
	 * This method is responsible for populating the username field
	 * based on values passed the Intent and savedInstanceState.
	 * 
	 * @param savedInstanceState
	 * @param intent
	 */
	private void setupFromIntent(Bundle savedInstanceState, Intent intent) {
		// Only a fresh start marks the session as logged out.
		if (savedInstanceState == null) {
			SessionState.getInstance().setLoggedIn(false);
		}
		getActivity().getWindow().setSoftInputMode(241);
		// The decrypted stored username goes into the field only on a fresh start, and only once
		// the field is bound. setNotToClear is called before the masked text is set.
		String username = CryptoUtil.loadDecrypted("username");
		// Preventing passing the masked username on subsequent auto logins
		if (!TextUtils.isEmpty(username) && savedInstanceState == null && usernameField != null) {
				usernameField.setNotToClear();
				usernameField.setMaskedText(username);
		}

		// Reset on every setup. onDialogDismissed sets it again after it launches an MFA screen.
		LoginBaseFragment.preLogin = false;
		// A true timeout extra is removed so it is handled once. The inactivity error is posted to
		// the front of the message queue, and the intent stack and force-logout flag are reset.
		if (null != intent && intent.hasExtra("timeout") && intent.getBooleanExtra("timeout", false)) {
			intent.removeExtra("timeout");
			
			// show dialog after activity is initialized
			Handler mHandler = new Handler();
			mHandler.postAtFrontOfQueue(new Runnable() {
				public void run() {
					showErrorById(R.string.AlertMessage_InActivity, R.string.AlertTitle_InActivity);
				}
			});
			intentStack.clear();
			PreferenceStore.putBoolean("FORCE_LOGOUT", false);
		}
	}

	/**
	 * If the username/password fields are not empty, it will send the request for login to the backend
	 * after validating the response
	 */
	protected final void performLogin() throws FailureException {
		DeviceUtils.checkLogEnabled();

		PreferenceStore.putString("preferred_login_mode", "username_login");

		// The button is disabled before validation. Every early return below re-enables it.
		// Otherwise it stays disabled until onMessage, onDialogDismissed or handlePendingError
		// runs.
		loginButton.setEnabled(false);

		// Normal logins use the unmasked original string. Temporary credentials use the text just
		// set and use up the one-shot flag.
		String username = usernameField.getOriginalString();

		if (useTempCredentials) {
			username = usernameField.getText().toString();
			useTempCredentials = false;
		}

		// The username is kept encrypted in the static field. attemptLogin and onDialogDismissed
		// decrypt it before putting it into a request or intent.
		loginUsername = CryptoUtil.encryptValue(username);
		loginPassword = passwordField.getText().toString();

		// Runs before the empty-field checks, so even a rejected attempt updates the stored name
		// and the "save" preference. With saving off, an empty value replaces any earlier name.
		if (saveUserId) {
			CryptoUtil.storeDecrypted("username", username);
		} else {
			CryptoUtil.storeDecrypted("username", "");
		}
		PreferenceStore.putBoolean("save", saveUserId);
		
		InputMethodManager imm = (InputMethodManager)getHostSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);
        
		// The username is checked before the password. Each empty case reopens the keyboard on
		// that field, focuses it and returns without sending a request.
		if (TextUtils.isEmpty(username)) {
			loginButton.setEnabled(true);
			imm.toggleSoftInputFromWindow(usernameField.getWindowToken(), 2, 0);
			usernameField.requestFocus();
			return;
		} else if (TextUtils.isEmpty(loginPassword)) {
			loginButton.setEnabled(true);
			imm.toggleSoftInputFromWindow(passwordField.getWindowToken(), 2, 0);
			passwordField.requestFocus();
			return;
		} 
		
		DemoConfiguration demoConfiguration = FiConfigurationProvider.getFiConfiguration(DemoConfiguration.class);
		
		IFSApplication.demoMode = false;
		
		// Only usernames matching the demo pattern, with demo mode enabled, load simulator
		// responses. The result replaces the demoMode value that was just reset.
		if (demoConfiguration.isEnabled() && (username.matches(demoConfiguration.getUserIdPattern()))) {
			IFSApplication.demoMode = DeviceUtils.loadSimulatorResponses();
		}

		// The plain and encrypted usernames are URL-encoded so each can name a preference file.
		String encodedLoginUsername = DeviceUtils.urlEncode(username);
		String encodedInternalUsername = DeviceUtils.urlEncode(loginUsername);

		// This code is for transferring existing user's account data when being migrated to encryption-based usernames
		String sharedPrefsDir = DeviceUtils.getContext().getFilesDir().getParentFile().getPath() + "/shared_prefs/";
		// Old file and no new file: an empty old file is deleted, otherwise it is renamed. If the
		// rename fails, only String values are copied, then the old file is cleared and deleted.
		// If the new file already exists, the old one is just deleted. Example: with a String and
		// a boolean entry and a failed rename, only the String reaches the new file.
		if (NamedPreferenceStore.fileExists(sharedPrefsDir, encodedLoginUsername)) {
			File oldPrefFile = new File(sharedPrefsDir + encodedLoginUsername + ".xml");
			if (!NamedPreferenceStore.fileExists(sharedPrefsDir, encodedInternalUsername)) {
				SharedPreferences oldPreferences = DeviceUtils.getContext().getSharedPreferences(encodedLoginUsername, Context.MODE_PRIVATE);
				Map<String, ?> oldPrefsMap = oldPreferences.getAll();

				// If oldPreference is empty Map then no need to rename file.
				if (oldPrefsMap.isEmpty()) {
					if (!oldPrefFile.delete()) {
						DeviceUtils.checkLogEnabled();
					}
				} else {
					File newPrefFile = new File(sharedPrefsDir + encodedInternalUsername + ".xml");
					if (!oldPrefFile.renameTo(newPrefFile)) {
						SharedPreferences newPreferences = DeviceUtils.getContext().getSharedPreferences(encodedInternalUsername, Context.MODE_PRIVATE);
						SharedPreferences.Editor newPreferencesEditor = newPreferences.edit();
						Set<? extends Map.Entry<String, ?>> entries = oldPrefsMap.entrySet();
						for (Map.Entry<String, ?> entry : entries) {
							if (entry.getValue().getClass().equals(String.class))
								newPreferencesEditor.putString(entry.getKey(), (String) entry.getValue());
						}
						newPreferencesEditor.commit();
						SharedPreferences.Editor oldPreferencesEditor = oldPreferences.edit();
						oldPreferencesEditor.clear();
						oldPreferencesEditor.commit();
						if (!oldPrefFile.delete()) {
							DeviceUtils.checkLogEnabled();
						}
					}
				}
			} else {
				if (!oldPrefFile.delete()) {
					DeviceUtils.checkLogEnabled();
				}
			}
		}

		Context contextActivity = context;
		getHostIntent();
		// The request carries the encrypted username and plain password from the static fields.
		// Its reply is handled in onMessage or onDialogDismissed.
		sendRequest(LoginSessionHelper.buildLoginRequest(contextActivity, LoginFragment.loginUsername, LoginFragment.loginPassword));
		// This is set only after sendRequest returns, so the enter key is not blocked while the
		// request is being built. If sendRequest throws, the flag stays false.
		loginInProgress = true;
	}

	/**
	 * Re-enables the login button and clears the entered credentials
	 */
	@Override
	public final boolean handlePendingError() {
		// Always returns true after re-enabling login. Through onPostLaunch it also wipes the
		// stored credentials and the password field.
		loginButton.setEnabled(true);
		loginInProgress = false;
		onPostLaunch();
		return true;
	}

	/**
	 * Handle login message
	 * @param message
	 */
	@Override
	public final void onMessage(Message message) {

		// Resetting the global processing flag
		loginButton.setEnabled(true);
		loginInProgress = false;
		try {
			// Only auth token replies with arg1 2008 are inspected. The no-MFA code retries
			// through attemptLogin with credentials included. Invalid credentials open the
			// recovery dialog only when recovery is enabled and has a URL. Every other case falls
			// through to the base handler.
			if (SessionState.getInstance().lastRequestType == BaseRequestCreator.REQUEST_GET_AUTH_TOKEN
					&& message.arg1 == 2008) {
				ErrorDataContainer error = SessionState.getInstance().getError(message.arg2);
				if (error != null && (error.getErrorCode() != null) && (error.getErrorCode().trim()
						.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.errorcode_nomfa))	))
				{
					// Passing true makes attemptLogin include the username and password in its
					// request or intent.
					attemptLogin(loginUsername, loginPassword, true);
					return;
				} else if ((error != null) && (error.getErrorType().equalsIgnoreCase("USER_ERROR") && (
						error.getErrorCode().equalsIgnoreCase(DeviceUtils.getStringResource(R.string.invalid_login_credentials_error))))) {
			        //  Read the FI config from FiConfigProvider
					FISpecificConfiguration fiSpecificConfiguration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
	                // Display Error Message with Title and OK Button.
					if(fiSpecificConfiguration != null && fiSpecificConfiguration.getCredentialRecovery().isCredentialRecoveryEnabled()) {
						recoveryUrl = fiSpecificConfiguration.getCredentialRecovery().getUrl();
						if (!TextUtils.isEmpty(recoveryUrl)) {
							// The dialog text uses the mapped error string first and falls back to
							// the server status message.
							dialogMessage = getErrorString(error.getErrorCode());
							if (TextUtils.isEmpty(dialogMessage)) {
								dialogMessage = error.getStatusMessage();
							}
							dismissCurrentDialog();
							// 1001 is the only id that createDialog builds itself, giving the
							// recovery dialog.
							showHostDialog(1001);
							return;
						}
					}
	            }
			} else if (message.arg1 == 2016) {
				showErrorById(R.string.AlertMessage_ServiceUnavailable,
						R.string.AlertTitle_Sorry);
				return;
			}
			
			super.onMessage(message);
		} catch (FailureException e) {
		}
	}

	/**
	 * On dialog dismiss cleanup the UI
	 */
	@Override
	public final void onDialogDismissed() {
		// Resetting the global processing flag
		loginButton.setEnabled(true);
		loginInProgress = false;
		switch (SessionState.getInstance().lastRequestType) {
		case BaseRequestCreator.REQUEST_GET_AUTH_TOKEN:
			try {
				// The auth token reply is checked first. On failure a backend error is shown and
				// nothing else runs.
				if (!LoginSessionHelper.authenticateUser(getHostIntent(), loginUsername, loginPassword)) {
					showErrorById(R.string.AlertMessage_BackendServerError,
							R.string.AlertTitle_Sorry);
					return;
				}
				
				MFADataContainer mfaDataContainer = (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());
				
				// Only secondary authentication sets remember-device. REQUIRED opens MFA
				// confirmation when display numbers exist, and add-channel otherwise. ACCEPTED or
				// OK calls startLogin. Any other MFA type goes to attemptLogin without
				// credentials.
				if (mfaDataContainer.getMFAType().equalsIgnoreCase("SECONDARY_AUTHENTICATION")) {
					PreferenceStore.putBoolean("rememberDevice", true);
					String mfaStatus = mfaDataContainer.getMFAStatus();
					if (mfaStatus.equalsIgnoreCase("SECONDARY_AUTHENTICATION_REQUIRED")) {
		
						Intent intent = null;
						dismissCurrentDialog();
						List<String> ids = mfaDataContainer.getDisplayNumberList();
						if (ids != null && !ids.isEmpty()) {
							intent = new Intent(context, MFAConfirmIdActivity.class);
							launchOptionalFinish(intent, false);
						} else {
							Analytics.start(getActivity());
							Analytics.trackPage(TrackingPage.MFA_NO_PHONE);
							intent = new Intent(context, MFAAddChannelActivity.class);
							launchOptionalFinish(intent, false);
						}
						// After an MFA screen opens, the password is dropped and the session timer
						// restarts with the MFA timeout. preLogin records that the MFA step is
						// pending.
						resetMfaService();
						passwordField.setText("");
						loginPassword = null;
						// Setup Timer
						sessionConfig.timeout = SessionTimer.mfaSessionTimeout;
						sessionConfig.stopTimer();
						sessionConfig.startTimer();
						LoginBaseFragment.preLogin = true;
					} else if (mfaStatus.equalsIgnoreCase("ACCEPTED") || mfaStatus.equalsIgnoreCase("OK")){
						startLogin();
					}
				} else {
					attemptLogin(loginUsername, loginPassword, false);
				}
			} catch (FailureException e) {
				showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
			}
			break;
		case BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL:
			// After a client credential reply, credentials go into the service intent only when
			// attemptLogin ran in no-MFA mode.
			Intent userCredentials = new Intent();
			if (rememberCredentials) {
				userCredentials.putExtra("username", CryptoUtil.decryptValue(loginUsername));
				userCredentials.putExtra("password", loginPassword);
			}
			startLoginService(userCredentials);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the mode for the later client credential reply. If the stored login is valid, it
	 * starts the login service directly. Otherwise it authenticates and sends a client credential
	 * request. The decrypted username and the password are added only when loginWithoutMfa is
	 * true, and the loginUsername argument is the encrypted form.
	 */
	private void attemptLogin(final String loginUsername, final String loginPassword, boolean loginWithoutMfa) throws FailureException {
		LoginFragment.rememberCredentials = loginWithoutMfa;
		Intent intent = getHostIntent();
		if (!LoginSessionHelper.isStoredLoginValid(loginUsername, loginPassword)) {
			if (!LoginSessionHelper.authenticateUser(intent, loginUsername, loginPassword)) {
				showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
				return;
			}
			final ClientCredentialInfoObj clientCredentialInfoObj = new ClientCredentialInfoObj();
			if (loginWithoutMfa) {
				clientCredentialInfoObj.setUserName(CryptoUtil.decryptValue(loginUsername));
				clientCredentialInfoObj.setPassword(loginPassword);
			}
			sendRequest(clientCredentialInfoObj, true);
		} else {
			Intent userCredentials = new Intent();
			if (loginWithoutMfa) {
				userCredentials.putExtra("username", CryptoUtil.decryptValue(loginUsername));
				userCredentials.putExtra("password", loginPassword);
			}
			startLoginService(userCredentials);
		}
	}

	@Override
	protected final void onPostLaunch() {
		// Clears both static credentials and the password field before the base handling runs.
		// Steps that still need the credentials must run before this.
		loginPassword = null;
		loginUsername = null;
		passwordField.setText("");
		super.onPostLaunch();
	}

	/**
	 * On session denied, navigate back for login and MFA requests
	 */
	@Override
	public final void onSessionDenied() {
		// A denial of either login request navigates back. Other request types get the base
		// handling.
		switch(SessionState.getInstance().lastRequestType) {
		case BaseRequestCreator.REQUEST_GET_AUTH_TOKEN:
		case BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL:
			super.navigateBack(false);
			break;
		default:
			super.onSessionDenied();
			break;
		}
	}

	@Override
	protected final Dialog createDialog(final int id) {
		// Ids other than 1001 go to the base class. This dialog can't be dismissed by back or by
		// an outside touch, so the user must choose OK, which clears the credentials, or forgot
		// password.
		if (id != 1001) {
			return super.createDialog(id);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
		builder.setTitle(R.string.AlertTitle_Sorry);
		builder.setMessage(dialogMessage);
		builder.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPostLaunch();
                dialog.dismiss();
			}
		});
		builder.setNeutralButton(R.string.forgot_password_label, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The recovery page opens in ForgotPasswordActivity with the saved URL and an
				// offering id header. Nothing starts when no context is attached.
				HashMap<String, String> crHeader = new HashMap<String, String>();
				crHeader.put("offering_id", DeviceUtils.getStringResource(R.string.intuit_offeringid_val));
				Intent intent = new Intent(attachedContext, ForgotPasswordActivity.class);
				intent.putExtra("WEBVIEW_REQUEST_URL", recoveryUrl);
				intent.putExtra("KEY_WEBVIEW_REQUEST_HEADER", crHeader);

				if (attachedContext != null) {
					attachedContext.startActivity(intent);
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;
	}

	/**
	 * Registered in onActivityCreated for the forgot password action. Its intent carries the
	 * temporary username and password.
	 */
	private BroadcastReceiver forgotPasswordReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loginWithTempCredentials(intent);
		}
	};

	/**
	 * Fills both fields and sets the one-shot flag so performLogin uses the visible username. On
	 * FailureException the flag and username are reset, handlePendingError cleans up and a backend
	 * error is shown.
	 */
	private void loginWithTempCredentials(Intent intent) {
		try {
			String tempUsername = intent.getStringExtra("KEY_TEMP_USERNAME");
			String tempPassword = intent.getStringExtra("KEY_TEMP_PASSWORD");
			usernameField.setText(tempUsername);
			passwordField.setText(tempPassword);
			useTempCredentials = true;
			performLogin();
		} catch (FailureException e) {
			useTempCredentials = false;
			usernameField.setText("");
			handlePendingError();
			showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
		}
	}
}
