/*
 * Shows a settings web page inside this screen. When the host activity is created, it loads the
 * URL passed in the host intent into a WebView, along with the shared request headers. An inner
 * WebViewClient shows loading dialog 102 while each page loads. If a page fails to load, the
 * client blanks the view, opens SSOErrorActivity and finishes the host. If there is an SSL error,
 * it cancels the load and shows an alert, and tapping the alert finishes the host. The fragment
 * only inflates the layout in onCreateView, so the WebView setup has to wait until
 * onActivityCreated, when the view exists.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.R;
import com.banking.activities.SSOErrorActivity;
import com.banking.controller.BaseScreenFragment;
import com.banking.utils.AlertDialogUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.RequestHeaders;

/**
 * Support MySettings Fragment class
 */
public class MySettingsFragment extends BaseScreenFragment {

	/** My settings web view */
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_settings, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestLogoutVisibility(0);

		// The view is looked up through the host, and this works because onCreateView has already
		// inflated fragment_my_settings. It is also kept in the field that the later loadUrl call
		// uses.
		final WebView web = (WebView) findViewInHost(R.id.my_settings_web_view);
		webView = web;
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setScrollbarFadingEnabled(true);

		WebSettings settings = web.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setLoadsImagesAutomatically(true);
		// JavaScript is turned on for the loaded page, while form data is not saved and the
		// built-in zoom controls stay off.
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);

		// The client must be set before loadUrl so that the first page's start, finish and error
		// callbacks reach MySettingsWebViewClient.
		web.setWebViewClient(new MySettingsWebViewClient());
		web.setWebChromeClient(new WebChromeClient());

		// The host intent must carry extras. KEY_SSO_REQUEST_URL supplies the URL that is loaded
		// below.
		Bundle bundle = getHostIntent().getExtras();
		String requestUrl = bundle.getString("KEY_SSO_REQUEST_URL");

		DeviceUtils.checkLogEnabled();

		// The page is requested with the extra HTTP headers returned by
		// RequestHeaders.getHeaders().
		webView.loadUrl(requestUrl, RequestHeaders.getHeaders());

	}

	/** My settings web view client */
	private final class MySettingsWebViewClient extends WebViewClient {

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			DeviceUtils.checkLogEnabled();
			// The base WebViewClient returns false, so links keep navigating inside this WebView
			// and are not handed to another app.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Dialog 102 is shown on every page start, including redirects, and onPageFinished
			// removes the same id.
			showHostDialog(102);
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			removeHostDialog(102);
		}


		/*
		 * Clears the web view and opens the SSO error screen when the page fails to load.
		 *
		 * @param view
		 * @param errorCode
		 * @param description
		 * @param failingUrl
		*/
		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// The failed page is replaced with about:blank, which keeps the WebView's own error
			// page out of sight before the error screen opens.
			super.onReceivedError(view, errorCode, description, failingUrl);

			view.loadUrl("about:blank");

			DeviceUtils.checkLogEnabled();
			Intent finalMySettingsIntent = new Intent(DeviceUtils.getContext(),SSOErrorActivity.class);

			Bundle bundle = getHostIntent().getExtras();
			// The title is copied from this screen's host intent, so the error screen can show the
			// same heading.
			String webViewTitle = bundle.getString("KEY_SSO_WEBVIEW_TITLE");
			finalMySettingsIntent.putExtra("KEY_SSO_WEBVIEW_TITLE", webViewTitle);
			finalMySettingsIntent.putExtra("KEY_SSO_FINISH_ACTIVITY", true);

			//On timeout or authentication errors, show the Logout button in SSOErrorActivity
			if (errorCode == WebViewClient.ERROR_TIMEOUT || //-8
				errorCode == WebViewClient.ERROR_AUTHENTICATION){ //-4
				finalMySettingsIntent.putExtra("KEY_SSO_LOGOUT_VISIBILITY",true);
			}

			startActivity(finalMySettingsIntent);
			// The host is finished once the error activity is started, so the error screen
			// replaces this one.
			finishHost();
		}


		/**
		 * Process received SSL error
		 */
		@Override
		public final void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
		    // The load is cancelled first, so the page never goes ahead over the failed
		    // certificate. Then an alert is shown, and tapping it dismisses the dialog and
		    // finishes the host.
		    handler.cancel();
		    new StringBuilder("onReceivedSslError => ").append(error);
            DeviceUtils.checkLogEnabled();

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finishHost();
				}
			};

			AlertDialogUtils.showErrorWithListener(getActivity(), R.string.AlertMessage_SSOCertError, listener);
		}
	}
}
