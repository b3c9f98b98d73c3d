/*
 * Hosts a credential-recovery web page and watches the URLs the page tries to load for ones
 * starting with "cma:", which carry the outcome back to the app. onActivityCreated sets up the
 * WebView and loads the URL and headers passed in the host intent. The inner client then parses
 * each cma: URL into its query pairs. A success URL with a "success" response and a non-empty new
 * username and password is broadcast locally to LoginActivity and closes the host, a cancel URL
 * closes the host, and a timeout URL is only logged to analytics. Cookie syncing runs between
 * resume and pause and is flushed after each page finishes.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.R;
import com.banking.activities.LoginActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.controller.BaseScreenFragment;
import com.banking.utils.AlertDialogUtils;

import java.util.Map;

public class ForgotPasswordFragment extends BaseScreenFragment {

    private WebView webView;

    /**
     * The cma: constants describe the callback URL shape; the query starts right after "cma:" plus
     * "//?", so parsing begins at offset 4 + 3 = 7.
     */
    private final String cmaScheme = "cma:";
    private final String queryPrefix = "//?";
    private final String pairSeparator = "&";
    private final String keyValueSeparator = "=";
    private final String responseKey = "response";
    private final String successValue = "success";
    private final String newUsernameKey = "newUsername";
    private final String newPasswordKey = "newPassword";
    private final String cancelValue = "cancel";
    private final String timeoutValue = "timeout";
    private final String reasonKey = "reason";
    /**
     * A query pair is used only when splitting on "=" gives exactly two parts, so a value that
     * holds "=" or a key with no value is skipped.
     */
    private final int pairLength = 2;
    /**
     * Number of accepted pairs (response, username, password) needed before the success result is
     * sent.
     */
    private final int expectedParamCount = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates the cookie sync singleton that onResume, onPause and onPageFinished later fetch
        // with getInstance, so it must run before them.
        CookieSyncManager.createInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themedInflater = createInflater(inflater);
        rootView = themedInflater.inflate(R.layout.forgot_password_fragment_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView = (WebView) findViewInHost(R.id.forgot_password_web_view);

        //set Scroll bar style to Overlay, which means no Scroll bar wide
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // Password and form-data saving are turned off so the WebView does not keep what is typed
        // into the recovery page.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        //pass web view events to client(ForgotPasswordWebViewClient) implementation
        webView.setWebViewClient(new ForgotPasswordWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        Intent intent = getHostIntent();
        //load the request url only when one was passed in
        if (intent != null && intent.hasExtra("WEBVIEW_REQUEST_URL")) {
            // Cookies are accepted only on this path, just before the request carrying the
            // intent's URL is issued.
            CookieManager.getInstance().setAcceptCookie(true);
            @SuppressWarnings("unchecked")
            Map<String, String> requestHeader = (Map<String, String>) intent.getSerializableExtra("KEY_WEBVIEW_REQUEST_HEADER");
            webView.loadUrl(intent.getStringExtra("WEBVIEW_REQUEST_URL"), requestHeader);
        }
        Analytics.trackPage(TrackingPage.TRACK_CREDENTIAL_RECOVERY);
    }

    @Override
    public void onResume() {
        super.onResume();

        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onPause() {
        super.onPause();

        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Turns page loads into progress dialog calls and recognises the cma: callback URLs; all other
     * URLs load normally.
     */
    private final class ForgotPasswordWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith(cmaScheme) && url.contains(newUsernameKey) && url.contains(newPasswordKey)) {
                //cma://?response=success&newUsername=...&newPassword=...

                String[] queryLine = url.substring(cmaScheme.length() + queryPrefix.length()).split(pairSeparator);
                //Create Intent to broadcast the result.
                Intent sendResult = new Intent("FORGOT_PASSWORD_ACTION", null, context, LoginActivity.class);

                // Counts accepted pairs: the response must equal "success" and each credential
                // must be non-empty.
                int processedParamsCount = 0;
                for (String pair : queryLine) {
                    String[] pairSplit = pair.split(keyValueSeparator);
                    if (pairSplit.length == pairLength) {
                        if (pairSplit[0].equals(responseKey)) {
                            if (pairSplit[1].equals(successValue)) {
                                sendResult.putExtra("KEY_LOGIN_WITH_TEMP_CREDENTIALS", true);
                                processedParamsCount++;
                            }
                        } else if (pairSplit[0].equals(newUsernameKey)) {
                            if (!TextUtils.isEmpty(pairSplit[1])) {
                                sendResult.putExtra("KEY_TEMP_USERNAME", pairSplit[1]);
                                processedParamsCount++;
                            }
                        } else if (pairSplit[0].equals(newPasswordKey)) {
                            if (!TextUtils.isEmpty(pairSplit[1])) {
                                sendResult.putExtra("KEY_TEMP_PASSWORD", pairSplit[1]);
                                processedParamsCount++;
                            }
                        }
                    }
                }
                // We should perform broadcast action only when we receive all 3 params.
                if(processedParamsCount == expectedParamCount) {
                    // With fewer than three accepted pairs the page stays open and nothing is
                    // broadcast, so the extras put on the intent are dropped.
                    Analytics.trackEvent(AnalyticsEvent.TRACK_CREDENTIAL_RECOVERY_SUCCESS);
                    // LocalBroadcastManager delivers the credentials only to receivers registered
                    // inside this app process for FORGOT_PASSWORD_ACTION.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(sendResult);
                    finishHost();
                }
            } else if (url.startsWith(cmaScheme) && !url.contains(reasonKey)) {
                // cma://?response=cancel
                String[] responseLine = url.substring(cmaScheme.length() + queryPrefix.length()).split(keyValueSeparator);
                if (responseLine[0].equals(responseKey)) {
                    if (responseLine[1].equals(cancelValue)) {
                        Analytics.trackEvent(AnalyticsEvent.TRACK_CREDENTIAL_RECOVERY_CANCEL);
                        finishHost();
                    }
                }

            } else if (url.startsWith(cmaScheme)) {
                // cma://?reason=timeout
                String[] responseLine = url.substring(cmaScheme.length() + queryPrefix.length()).split(pairSeparator);
                for (String pair : responseLine) {
                    String[] pairSplit = pair.split(keyValueSeparator);
                    if (pairSplit.length == pairLength) {
                        if (pairSplit[0].equals(reasonKey)) {
                            if (pairSplit[1].equals(timeoutValue)) {
                                Analytics.trackEvent(AnalyticsEvent.TRACK_CREDENTIAL_RECOVERY_TIMEOUT);
                            }
                        }
                    }
                }
            }
            // Returning false in every branch lets the WebView go on to load the URL itself, cma:
            // ones included.
            return false;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the host dialog with id 102 at the start of each page load; onPageFinished
            // removes it.
            showHostDialog(102);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Flushes the cookies the page set to storage before the dialog is hidden.
            CookieSyncManager.getInstance().sync();

            removeHostDialog(102);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // General load errors reuse the SSL path with a null handler and error, so both kinds
            // of error show the same alert and close the host on OK.
            onReceivedSslError(view, null, null);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler is null when the call comes from onReceivedError; for a real SSL error,
            // cancel stops the load instead of going on.
            if (handler != null) {
                handler.cancel();
            }
            DialogInterface.OnClickListener certOkClick = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Dismissing the alert also finishes the host, so any load or certificate
                    // error ends the recovery screen.
                    finishHost();
                }
            };
            AlertDialogUtils.showErrorWithListener(getActivity(), R.string.AlertMessage_SSOCertError, certOkClick);
        }
    }
}
