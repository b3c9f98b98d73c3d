package com.banking.activities.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.banking.R;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.DialogRejectionEvent;
import com.banking.listeners.ItemSelectionListener;
import com.banking.listeners.SelectionListener;
import com.banking.model.JSON.userConfiguration.ProfileStatus;
import com.banking.model.beans.DisclosureItem;
import com.banking.utils.AlertDialogUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.ProfileStatusUtils;
import com.banking.utils.RequestHeaders;

import java.net.URL;

public class EmailPromptWebviewFragment extends BaseScreenFragment {
    private WebView webView;
    private LinearLayout errorView;
    private Button logoutButton;

    private final View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStartOverDialog();
        }
    };

    /**
     * Dismisses whatever dialog is current, such as the loading dialog, before hiding the page.
     */
    private void showErrorView() {
        dismissCurrentDialog();
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackPage(TrackingPage.TRACK_EMAIL_PROMPT);
        // The title is set only when the activity implements SelectionListener and arguments were
        // supplied.
        if (getActivity() instanceof SelectionListener) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                DisclosureItem.DisclosureType type = (DisclosureItem.DisclosureType) bundle.getSerializable("POST_LOGIN_CONDITION_TYPE");
                String title = ProfileStatusUtils.getItemTitle(type);
                ((SelectionListener) getActivity()).setActionBarTitle(title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.email_prompt_webview_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView has inflated rootView.
        webView = (WebView) findViewInHost(R.id.email_prompt_web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // The WebView will not store values the user types into the page's forms.
        settings.setSaveFormData(false);
        webView.setWebViewClient(new CmaWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        logoutButton = (Button) findViewInHost(R.id.sso_logout_button);
        logoutButton.setOnClickListener(logoutClickListener);
        errorView = (LinearLayout) findViewInHost(R.id.email_prompt_error_view);

        URL remedyUrl = ProfileStatusUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.EMAIL, ProfileStatus.Remedy.RemedyType.STANDALONE_SSO);
        // If the URL is not a valid web URL nothing is loaded and no error view is shown.
        if (DeviceUtils.isValidWebUrl(remedyUrl)) {
            webView.loadUrl(remedyUrl.toString(), RequestHeaders.getHeaders());
        }
    }

    @Override
    public void onResume() {
        // Registering in onResume and unregistering in onPause means dialog events are delivered
        // only while resumed.
        DeviceUtils.getEventBus().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        DeviceUtils.getEventBus().unregister(this);
        super.onPause();
    }

    public final void showStartOverDialog() {
        // The two event objects passed here are of the types the subscriber methods below take.
        TwoButtonConfirmationDialogFragment fragment = TwoButtonConfirmationDialogFragment.newInstanceWithNegative(DeviceUtils.getStringResource(R.string.AlertTitle_Are_you),
                DeviceUtils.getStringResource(R.string.mfa_start_over_msg), DeviceUtils.getStringResource(R.string.mfa_start_over),
                new DialogConfirmationEvent(),
                DeviceUtils.getStringResource(R.string.ActionSheetButton_Cancel),
                new DialogRejectionEvent());
        fragment.setCancelable(true);
        fragment.show(getFragmentManager(), getClass().getName());
    }

    @com.squareup.otto.Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent event) {
        logoutAndFinish();
    }

    @com.squareup.otto.Subscribe
    public void onRejectionEvent(DialogRejectionEvent event) {
    }

    @Override
    protected final boolean isReady() {
        // Always shows the start-over dialog and reports ready.
        showStartOverDialog();
        return true;
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back opens the start-over dialog and consumes the key; other keys go to the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showStartOverDialog();
            return true;
        }

        return super.onKeyDownHandled(keyCode, event);
    }

    /**
     Logs out and closes the host screen.
     */
    private void logoutAndFinish() {
        logout(false);
        finishHost();
    }

    private final class CmaWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("cma://?")) {
                String stripped = url.substring(7);
                String[] params = stripped.split("=");
                if ("response".equals(params[0])) {
                    handleResultCode(params[1]);
                } else {
                    showErrorView(); //default to error screen if we receive something unexpected
                }
                // Returning true keeps the WebView from loading the intercepted URL.
                return true;
            } else if (url.startsWith("https://cma/?")) {
                String stripped = url.substring(13);
                String[] params = stripped.split("=");
                if ("reason".equals(params[0])) {
                    handleResultCode(params[1]);
                } else {
                    showErrorView(); //default to error screen if we receive something unexpected
                }
                return true;
            }
            // Any other URL loads normally in the WebView.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            showHostDialog(102);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            removeHostDialog(102);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled before the alert, and dismissing the alert logs out and closes
            // the host.
            handler.cancel();
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    logoutAndFinish();
                }
            };
            AlertDialogUtils.showErrorWithListener(EmailPromptWebviewFragment.this.getActivity(),
                    R.string.AlertMessage_SSOCertError, clickListener);
            Analytics.trackEvent(AnalyticsEvent.EMAIL_PROMPT_UPDATE_FAILURE);
        }
    }

    /**
     Handles a result code sent back by the remedy page.
     */
    private void handleResultCode(String code) {
        // "success" reports the email condition with HIGH priority to an ItemSelectionListener
        // host and shows no error. "timeout", "stop" and "failure" track a failure and then fall
        // through to default, and any other code shows the error view without tracking.
        switch (code) {
            case "success":
                Analytics.trackEvent(AnalyticsEvent.EMAIL_PROMPT_UPDATE_SUCCESS);
                if (getActivity() instanceof ItemSelectionListener) {
                    ((ItemSelectionListener) getActivity()).onConditionRanked(DisclosureItem.DisclosureType.EMAIL, DisclosureItem.Priority.HIGH);
                }
                break;
            case "timeout":
            case "stop":
            case "failure":
                Analytics.trackEvent(AnalyticsEvent.EMAIL_PROMPT_UPDATE_FAILURE);
            default:
                showErrorView();
                break;
        }
    }
}
