package com.banking.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.R;
import com.banking.activities.BillPayActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.datacontainer.ScheduledBillDataContainer;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;
import com.banking.utils.RequestHeaders;

import java.util.Map;

public class BillPayRegistrationFragment extends BaseScreenFragment {
	private WebView webView;
	/**
	 * Sent as both the newUser and deferred query parameters; nothing in this class changes it.
	 */
	private String newUserFlag = "true";
	/**
	 * Number from the latest tel: link, kept so onRequestPermissionsResult can dial it once
	 * permission is granted.
	 */
	private String pendingPhoneNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.billpay_registration_fragment_layout, null);
		return rootView;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onActivityCreated(Bundle savedInstanceState) {
		Analytics.trackPage(TrackingPage.TRACK_BILLPAY_WEBVIEW_REGISTRATION_BEGIN);
		super.onActivityCreated(savedInstanceState);

		requestLogoutVisibility(0);
		webView = (WebView) findViewInHost(R.id.billpay_registration_view);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);

		Map<String, String> headers = RequestHeaders.getHeaders();
		WebSettings websettings = webView.getSettings();
		websettings.setBuiltInZoomControls(false);
		websettings.setLoadsImagesAutomatically(true);
		websettings.setJavaScriptEnabled(true);
		websettings.setSavePassword(false);

		String fiid = DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid));

		webView.setWebViewClient(new BillPayWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		// start webview page flow
		String url = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class).getRegistration()
				.getUrl();

		// With an empty configured URL nothing is loaded. Otherwise the result has the form
		// base/fiid/register?source=ANDROID&newUser=true&productName=billpay&deferred=true&locale=language.
		if (!TextUtils.isEmpty(url)) {
			Uri.Builder uriBuilder = Uri.parse(url + "/" + fiid + "/register").buildUpon();
			uriBuilder.appendQueryParameter("source", "ANDROID");
			uriBuilder.appendQueryParameter("newUser", newUserFlag);
			uriBuilder.appendQueryParameter("productName", "billpay");
			uriBuilder.appendQueryParameter("deferred", newUserFlag);
			uriBuilder.appendQueryParameter("locale", DeviceUtils.getSupportedLocale().getLanguage());

			url = uriBuilder.toString();
			DeviceUtils.checkLogEnabled();
			webView.loadUrl(url, headers);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy so the WebView is torn down empty.
		webView.removeAllViews();
		webView.destroy();
	}

	@Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history; only when there is no page to return to does
		// the key go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDownHandled(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// 5 matches the request code passed when a tel: link triggers the request. Resetting the
		// requested flag lets a later tel: link ask again.
		if (requestCode == 5) {
			PermissionHelper.resetPermissionRequested();
			if (PermissionHelper.allGranted(grantResults)) {
				DeviceUtils.dialPhone(pendingPhoneNumber);
			} else {
				PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
			}
		}
	}

	private final class BillPayWebViewClient extends WebViewClient {
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			DeviceUtils.checkLogEnabled();
			// tel: links are always consumed, even on devices without telephony, where nothing
			// happens.
			if (url.startsWith("tel:")) {
				if (DeviceUtils.hasTelephony()) {
					pendingPhoneNumber = Uri.parse(url.replace("tel:", "")).toString();
					// Permission is requested only when it is denied and no request is already in
					// progress; in every other case the number is dialed directly.
					if (!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
						PermissionHelper.requestPermission(
								BillPayRegistrationFragment.this,
								Manifest.permission.CALL_PHONE,
								5);
					} else {
						DeviceUtils.dialPhone(pendingPhoneNumber);
					}
				}
				return true;
			}
			// The suffix after this prefix is compared case-insensitively. Fail is only tracked
			// and the page stays, Cancel shows host dialog 1002, Success finishes registration,
			// and any other suffix is consumed with no action.
			String returnProtocol = "cma://BPReg-";
			final int PROTOCOL_LENGTH = returnProtocol.length();
			if (url.startsWith(returnProtocol)) {
				String returnResult = url.substring(PROTOCOL_LENGTH);
				DeviceUtils.checkLogEnabled();
				if (returnResult.equalsIgnoreCase("Fail")) {
					Analytics.trackPage(TrackingPage.TRACK_BILLPAY_WEBVIEW_REGISTRATION_FAILURE);
					DeviceUtils.checkLogEnabled();
				} else if (returnResult.equalsIgnoreCase("Success")) {
					Analytics.trackPage(TrackingPage.TRACK_BILLPAY_WEBVIEW_REGISTRATION_SUCCESS);
					DeviceUtils.checkLogEnabled();
					onRegistrationSuccess();
				} else if (returnResult.equalsIgnoreCase("Cancel")) {
					Analytics.trackPage(TrackingPage.TRACK_BILLPAY_WEBVIEW_REGISTRATION_CANCEL);
					DeviceUtils.checkLogEnabled();
					showHostDialog(1002);
				}
				return true;
			}
			// Returning false lets the WebView load all other URLs itself.
			return false;
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			DeviceUtils.checkLogEnabled();
			// Dialog 102 is shown on each page start and removed in onPageFinished, so it stays up
			// while a page loads.
			showHostDialog(102);
			CookieManager cookieManager = CookieManager.getInstance();
			String cookie = cookieManager.getCookie(url);
			DeviceUtils.checkLogEnabled();
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// Pushes the WebView's cookies to persistent storage after each page load.
			CookieSyncManager.getInstance().sync();
			DeviceUtils.checkLogEnabled();
			removeHostDialog(102);
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	}

	public final void onRegistrationSuccess() {
		// Remove data container for scheduled billpay payments
		SessionState.getInstance().removeDataContainer(ScheduledBillDataContainer.class.getName());

		Intent intent = new Intent(context, BillPayActivity.class);
		// BillPayActivity receives this flag marking that it was opened after a successful
		// registration; the registration host is then finished.
		intent.putExtra("bill_pay_registration_success", true);
		startActivity(intent);
		finishHost();
	}
}
