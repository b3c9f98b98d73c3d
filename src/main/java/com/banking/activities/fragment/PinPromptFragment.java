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

/**
 * Shows the PIN prompt web page and reports its result to the host activity.
 */
public final class PinPromptFragment extends BaseScreenFragment {

    private WebView webView;
    /**
     * Shown in place of the web view by showErrorView; no code here hides it again once it is
     * shown.
     */
    private LinearLayout errorView;
    private Button logoutButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.trackPage(TrackingPage.TRACK_PIN_PROMPT);

        // The title is set only when the host activity implements SelectionListener and arguments
        // were passed. The condition type is read from the "POST_LOGIN_CONDITION_TYPE" argument
        // and turned into a title by ProfileStatusUtils.
        if (getActivity() instanceof SelectionListener) {

            final Bundle args = getArguments();
            if (null != args) {
                final DisclosureItem.DisclosureType type = (DisclosureItem.DisclosureType)
                        args.getSerializable("POST_LOGIN_CONDITION_TYPE");

                final String title = ProfileStatusUtils.getItemTitle(type);
                ((SelectionListener)getActivity()).setActionBarTitle(title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.pin_prompt_webview_fragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
        webView = (WebView) findViewInHost(R.id.pin_prompt_web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);

        // The custom client turns result URLs, page start and finish, load errors and SSL errors
        // into actions on this fragment.
        webView.setWebViewClient(new PinPromptWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        logoutButton = (Button) findViewInHost(R.id.sso_logout_button);
        logoutButton.setOnClickListener(logoutClickListener);

        errorView = (LinearLayout) findViewInHost(R.id.pin_prompt_error_view);

        // The page address is the remedy URL for a HOST profile status with a STANDALONE_SSO
        // remedy. It is loaded with the shared request headers only when DeviceUtils accepts it as
        // a web URL; otherwise nothing is loaded.
        final URL remedyUrl = ProfileStatusUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.HOST,
                ProfileStatus.Remedy.RemedyType.STANDALONE_SSO);

        if (DeviceUtils.isValidWebUrl(remedyUrl)) {
            webView.loadUrl(remedyUrl.toString(), RequestHeaders.getHeaders());
        }
    }

    @Override
    public  void onResume() {
        // Registering here and unregistering in onPause means the dialog events reach the
        // @Subscribe methods only while the fragment is resumed.
        DeviceUtils.getEventBus().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        DeviceUtils.getEventBus().unregister(this);
        super.onPause();
    }

    private void showErrorView() {
        dismissCurrentDialog();

        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the exact value "success" counts as success; any other value is tracked as a failure
     * and shows the error view. On success, the host is told the PIN condition is ranked HIGH, but
     * only if it implements ItemSelectionListener.
     */
    private void onPinResponse(String response) {
        boolean showErrors = true;

        switch (response) {
            case "success": {
                Analytics.trackEvent(AnalyticsEvent.PIN_PROMPT_UPDATE_SUCCESS);
                showErrors = false;
                break;
            }
            default: {
                Analytics.trackEvent(AnalyticsEvent.PIN_PROMPT_UPDATE_FAILURE);
                break;
            }
        }

        if (showErrors) {
            showErrorView();
        } else {
            if (getActivity() instanceof ItemSelectionListener) {
                ((ItemSelectionListener)getActivity()).onConditionRanked(DisclosureItem.DisclosureType.PIN,
                        DisclosureItem.Priority.HIGH);
            }
        }
    }

    @Override
    protected final boolean isReady() {
        // Every call opens the start-over confirmation and reports true.
        showStartOverDialog();
        return true;
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {

        // Back is consumed here, so it opens the start-over confirmation instead of being passed
        // on; other keys go to the base class.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showStartOverDialog();
            return true;
        }

        return super.onKeyDownHandled(keyCode, event);
    }

    public final void showStartOverDialog() {
        // The confirm and cancel buttons are paired with a DialogConfirmationEvent and a
        // DialogRejectionEvent, the types the @Subscribe methods below handle. The fragment's
        // class name serves as the dialog tag.
        TwoButtonConfirmationDialogFragment startOverDialog =
                TwoButtonConfirmationDialogFragment.newInstanceWithNegative(DeviceUtils.getStringResource(R.string.AlertTitle_Are_you),
                        DeviceUtils.getStringResource(R.string.mfa_start_over_msg), DeviceUtils.getStringResource(R.string.mfa_start_over),
                        new DialogConfirmationEvent(), DeviceUtils.getStringResource(R.string.ActionSheetButton_Cancel),
                        new DialogRejectionEvent());
        startOverDialog.setCancelable(true);
        startOverDialog.show(getFragmentManager(), this.getClass().getName());
    }

    private final View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStartOverDialog();
        }
    };

    @com.squareup.otto.Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent evnt) {
        logoutAndFinish();
    }

    /**
     * Cancelling start-over needs no handling, so the screen stays as it is.
     */
    @com.squareup.otto.Subscribe
    public void onRejectionEvent(DialogRejectionEvent evnt) {

    }

    private void logoutAndFinish() {

        logout(false);
        finishHost();
    }

    private final class PinPromptWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final String CMA = "cma://?";
            final String CMA_new = "https://cma/?";

            if (url.startsWith(CMA)) {
                String fragments = url.substring(CMA.length());
                String[] fragmentKeyValue = fragments.split("=");
                if ("response".equals(fragmentKeyValue[0])) {
                    onPinResponse(fragmentKeyValue[1]);
                } else {
                    showErrorView();
                }
                // Result URLs are reported as handled, so the WebView does not navigate to them;
                // any other URL returns false and loads normally.
                return true;

            } else if (url.startsWith(CMA_new)) {
                String fragments = url.substring(CMA_new.length());
                String[] fragmentKeyValue = fragments.split("=");
                if ("reason".equals(fragmentKeyValue[0])) {
                    onPinResponse(fragmentKeyValue[1]);
                } else {
                    showErrorView();
                }
                return true;
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The same dialog id is shown on page start and removed on page finish, so one host
            // dialog spans each load.
            showHostDialog(102);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            removeHostDialog(102);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {

            new StringBuilder("onReceivedError => ").
                    append(description).
                    append("\n").
                    append("ErrorCode => ").
                    append(errorCode).toString();

            // Any load error counts as a failed update and ends on the error view.
            DeviceUtils.checkLogEnabled();
            Analytics.trackEvent(AnalyticsEvent.PIN_PROMPT_UPDATE_FAILURE);
            showErrorView();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The SSL failure is cancelled, not proceeded, so the page does not load. The alert's
            // button then dismisses the alert, logs out and finishes the host.
            handler.cancel();
            DialogInterface.OnClickListener clickListener
                    = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    logoutAndFinish();
                }
            };
            AlertDialogUtils.showErrorWithListener(getActivity(), R.string.AlertMessage_SSOCertError, clickListener);
            Analytics.trackEvent(AnalyticsEvent.PIN_PROMPT_UPDATE_FAILURE);
        }

    }
}
