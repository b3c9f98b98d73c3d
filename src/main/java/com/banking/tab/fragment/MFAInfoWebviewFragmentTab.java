/*
 * Tablet screen that shows a web page inside the app. onActivityCreated turns the shared
 * Btn_Logout view into a Done button that finishes the host, and when the host intent has a
 * "Privacy url" extra it loads that URL into the WebView. PrivacyWebViewClient keeps link
 * navigation inside the same WebView.
 */
package com.banking.tab.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.banking.R;
import com.banking.activities.fragment.LoginBaseFragment;

/**
 * MFAInfoWebviewFragmentTab class is def. optimized for tablets
 *
 */
public class MFAInfoWebviewFragmentTab extends LoginBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    rootView = createInflater(inflater).inflate(R.layout.mfa_info_webview, null);
	    return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set up the Done button
		Button backBtn = (Button) findViewInHost(R.id.Btn_Logout);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setText(R.string.KeyboardButton_Done);
		// Clicks reach onClick below, which routes this id to finishHost.
		backBtn.setOnClickListener(this);
		// Without the extra no page is loaded and the WebView stays empty.
		if (getHostIntent().hasExtra("Privacy url")) {
			Intent infoActivity = getHostIntent();
			Bundle extras = infoActivity.getExtras();
			String _url = extras.getString("Privacy url");

			WebView wv = (WebView) findViewInHost(R.id.webview);

			wv.setWebViewClient(new PrivacyWebViewClient());
			wv.setWebChromeClient(new WebChromeClient());

			wv.loadUrl(_url);

		}

	}

	private final class PrivacyWebViewClient extends WebViewClient {
		@Override
		public final void onReceivedError(final WebView view,
				final int errorCode, final String description,
				final String failingUrl) {

		}

		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// Each link is loaded in the same WebView and true is returned, so the system does not
			// hand the URL to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public final void onPageFinished(final WebView view, final String url) {

		}

		@Override
		public final void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {

		}
	}

	@Override
	public void onClick(View v) {
		// Only the Btn_Logout id finishes the host; any other id goes to the parent's handler.
		switch (v.getId()) {
		case R.id.Btn_Logout:
			finishHost();
			break;
		default:
			super.onClick(v);
		}
	}

}
