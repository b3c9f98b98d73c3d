package com.banking.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.R;
import com.banking.activities.LocationActivity;
import com.banking.activities.LoginActivity;
import com.banking.activities.MFAAddChannelActivity;
import com.banking.activities.MFAConfirmIdActivity;
import com.banking.activities.MoreOptionsActivity;
import com.banking.config.FiConfigurationProvider;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.MFADataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.ClientCredentialInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.CryptoUtil;
import com.banking.utils.DeviceUtils;
import com.banking.utils.LoginSessionHelper;
import com.banking.utils.PermissionHelper;
import com.banking.utils.PreferenceStore;
import com.banking.utils.SessionTimer;
import com.di.mobilesdk.errors.FailureException;

import java.net.URLDecoder;

public class RegistrationFragment extends LoginBaseFragment {

	private WebView webView;
	private RegistrationWebViewClient webViewClient;
	private String username;
	private String password;
	private boolean rememberMe;
	/**
	 * Set by a tel: link and kept so that onRequestPermissionsResult can dial it after the
	 * permission is granted.
	 */
	private String phoneNumberToCall;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.registration_fragment_layout, null);
		return rootView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView = (WebView) findViewInHost(R.id.registration_view);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		
		webView.setWebViewClient(webViewClient = new RegistrationWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		FISpecificConfiguration fiConfiguration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
		// If the URL is empty, nothing is loaded and the WebView stays blank.
		final String url = fiConfiguration.getMobileRegistration().getUrl();
		if (!TextUtils.isEmpty(url)) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			// The locale parameter is the language code alone, e.g. "en".
			builder.appendQueryParameter("source", "android");
			builder.appendQueryParameter("locale", DeviceUtils.getSupportedLocale().getLanguage());
			webView.loadUrl(builder.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A load timeout still pending would otherwise run on the destroyed page after it.
		webViewClient.timeoutHandler.removeCallbacksAndMessages(null);
		webView.removeAllViews();
		webView.destroy();
	}

	@Override
	public final void onDialogDismissed() {
		final int lastRequestType = SessionState.getInstance().lastRequestType;

		// Auth-token path: authenticate with the stored credentials, then route on the MFA type
		// and status.
		if (lastRequestType == BaseRequestCreator.REQUEST_GET_AUTH_TOKEN) {
			try {
				boolean valid = LoginSessionHelper.authenticateUser(getHostIntent(), username, password);

				if (!valid) {
					showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
					return;
				}

				final MFADataContainer mfaData = (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());

				// Secondary authentication sets rememberDevice. A required status opens the
				// confirm-ID screen when display numbers exist, or the add-channel screen
				// otherwise.
				if (mfaData.getMFAType().equalsIgnoreCase("SECONDARY_AUTHENTICATION")) {
					PreferenceStore.putBoolean("rememberDevice", true);
					String status = mfaData.getMFAStatus();
					if (status.equalsIgnoreCase("SECONDARY_AUTHENTICATION_REQUIRED")) {

						dismissCurrentDialog();
						if (mfaData.getDisplayNumberList() != null && mfaData.getDisplayNumberList().size() > 0) {
							launchOptionalFinish(new Intent(context, MFAConfirmIdActivity.class), false);
						} else {
							launchOptionalFinish(new Intent(context, MFAAddChannelActivity.class), false);
						}
						resetMfaService();
						
						// The password is dropped and the session timer restarts with the MFA
						// timeout.
						password = null;
						sessionConfig.timeout = SessionTimer.mfaSessionTimeout;
						sessionConfig.stopTimer();
						sessionConfig.startTimer();
						preLogin = true;
					} else if (status.equalsIgnoreCase("ACCEPTED") || status.equalsIgnoreCase("OK")) {
						startLogin();
					}

				} else {
					loginUser(username, password, false);
					
				}

				// Cleared on every path through this branch that does not throw.
				username = null;
				password = null;
				return;

			} catch (FailureException e) {
				// falls through to the login service below
			}
		} else if (lastRequestType != BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL) {
			// Only auth-token and client-credential requests reach the login service step.
			return;
		}

		Intent loginAPIIntent = new Intent();
		// rememberMe is whatever loginUser last passed as checkForMFA. Credentials are attached
		// only then, and the username is decrypted because it is stored encrypted.
		if (rememberMe) {
			loginAPIIntent.putExtra("username", CryptoUtil.decryptValue(username));
			loginAPIIntent.putExtra("password", password);
		}
		startLoginService(loginAPIIntent);
	}

	@Override
	public final void onMessage(Message msg) {
		// Only on an auth-token request whose arg1 is 2008 with an error code matching
		// errorcode_nomfa; every other message goes to the base class.
		if (SessionState.getInstance().lastRequestType == BaseRequestCreator.REQUEST_GET_AUTH_TOKEN && msg.arg1 == 2008) {
			ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(msg.arg2);
			if (errorDataContainer != null && errorDataContainer.getErrorCode() != null
					&& errorDataContainer.getErrorCode().trim()
							.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.errorcode_nomfa))) {

				loginUser(username, password, true);

				return;
			}
		}
		super.onMessage(msg);

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 5 is the request code used for CALL_PHONE when a tel: link is handled.
		if (requestCode == 5) {
			// Cleared so that a later tel: link can ask for the permission again.
			PermissionHelper.resetPermissionRequested();
			if (PermissionHelper.allGranted(grantResults)) {
				DeviceUtils.dialPhone(phoneNumberToCall);
			} else {
				PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
						R.string.error_phonecall_permission_denied);
			}
		}
	}

	private final class RegistrationWebViewClient extends WebViewClient {

		/**
		 * True from a non-sampleapp page start until that page finishes; the timeout runnable acts
		 * only while it is still true.
		 */
		private boolean pageLoading = false;
		private Handler timeoutHandler = new Handler();

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {

			DeviceUtils.checkLogEnabled();

			Uri parsedUri = Uri.parse(url);
			final String scheme = parsedUri.getScheme();

			if (url.startsWith("sampleapp://")) {

				String urlString = url.substring(12);
				String methodString = urlString;
				String param = urlString;

				if (urlString.contains("/")) {
					int index = urlString.indexOf("/");
					methodString = urlString.substring(0, index);
					param = urlString.substring(index + 1);
				}

				if (methodString.equals("showMFA")) {

					String[] params = param.split("/");
					// Links with fewer than two segments are consumed and ignored; segments after
					// the second are also ignored.
					if (params.length < 2) {
						return true;
					}

					// Only the password segment is URL-decoded, so "p%40ss" becomes "p@ss"; the
					// username is used as given.
					params[1] = URLDecoder.decode(params[1]);
					try {

						// Dialog 102 is shown before the request, and closing it leads to
						// onDialogDismissed, which reads these fields.
						showHostDialog(102);

						// Stored encrypted; every later use of the username decrypts it first.
						username = CryptoUtil.encryptValue(params[0]);
						password = params[1];

						Context mContext = context;
						getHostIntent();
						sendRequest(LoginSessionHelper.buildLoginRequest(mContext, username, password));
					} catch (FailureException e) {
						showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
					}

				} else if (methodString.equals("showContact")) {

					Intent registrationIntent = new Intent(context, MoreOptionsActivity.class);
					startActivity(registrationIntent);
					finishHost();

				} else if (methodString.equals("showLogin")) {

					// show login page
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
					finishHost();

				} else if (methodString.equals("showCall")) {
					// no action for call links
				} else if (methodString.equals("showATM")) {

					// Show Location page
					Intent locationIntent = new Intent(context, LocationActivity.class);
					startActivity(locationIntent);
					finishHost();
				}
				return true;

			} else if (url.startsWith("tel:")) {
				
				// Without telephony, the tel: link is swallowed with no action.
				if (DeviceUtils.hasTelephony()) {
					String phoneNumber = url.replace("tel:", "");

					phoneNumberToCall = Uri.parse(phoneNumber).toString();
					// Permission is requested only if it is denied and no request is already
					// pending; otherwise dialing goes ahead at once.
					if (!PermissionHelper.isPermissionRequested()
							&& PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
						PermissionHelper.requestPermission(RegistrationFragment.this, Manifest.permission.CALL_PHONE,
								5);
					} else {
						DeviceUtils.dialPhone(phoneNumberToCall);
					}
				}
				return true;

			} else if ("mailto".equalsIgnoreCase(scheme)) {

				DeviceUtils.sendEmail(url, getActivity());
				return true;
				
			} else if ("geo".equalsIgnoreCase(scheme)) {
				DeviceUtils.openUri(parsedUri, getActivity());
				return true;
			}

			// False lets the WebView load ordinary links itself.
			return false;
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (url.startsWith("sampleapp://")) {
				// do nothing
			} else {
				// Each real page load shows dialog 102 and arms a 60000 ms timeout that stops
				// loading and shows an error if the page has not finished by then.
				showHostDialog(102);
				pageLoading = true;
				timeoutHandler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						if (pageLoading) {
							removeHostDialog(102);
							webView.stopLoading();
							showErrorById(R.string.AlertMessage_RegistrationTimeout, R.string.Dialog_Error_Msg_Title);
						}
					}
				}, 60000);

			}
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			if (!url.startsWith("sampleapp://")) {
				pageLoading = false;
				removeHostDialog(102);
			}
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			DeviceUtils.checkLogEnabled();
			if (failingUrl.startsWith("sampleapp://")) {
				showError(description, R.string.Dialog_Error_Msg_Title);
			}
		}
	}

	private void loginUser(String username, String password, boolean checkForMFA) {
		// Recorded so that onDialogDismissed knows whether to attach credentials on the
		// client-credential path.
		rememberMe = checkForMFA;
		try {
			getHostIntent();
			// If the stored login is valid, the login service starts at once and both
			// authentication and the credential request are skipped.
			if (LoginSessionHelper.isStoredLoginValid(username, password)) {

				Intent loginAPIIntent = new Intent();

				if (checkForMFA) {
					loginAPIIntent.putExtra("username", CryptoUtil.decryptValue(username));
					loginAPIIntent.putExtra("password", password);
				}
				startLoginService(loginAPIIntent);
				return;
			}

			boolean valid = LoginSessionHelper.authenticateUser(getHostIntent(), username, password);
			if (!valid) {
				showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
				return;
			}

			// Without the MFA check, the credential request is sent with no username or password
			// set.
			ClientCredentialInfoObj credentialRequest = new ClientCredentialInfoObj();

			if (checkForMFA) {
				credentialRequest.setUserName(CryptoUtil.decryptValue(username));
				credentialRequest.setPassword(password);
			}

			// When the dialog later closes with REQUEST_CLIENT_CREDENTIAL as the last request
			// type, onDialogDismissed starts the login service.
			sendRequest(credentialRequest, true);

		} catch (FailureException e) {
			DeviceUtils.checkLogEnabled();
			showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
		}
	}

}
