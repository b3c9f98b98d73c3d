/*
 * Presents one disclosure page in a WebView, sends the user's accept or decline to the server, and
 * then either hands control back to the host activity or logs out. onCreate resolves the page URL
 * from the condition type in the arguments. onActivityCreated wires the buttons and loads or
 * restores the page. onClick records the choice in the accepted flag and then sends a
 * customer-disclosure request for secondary terms or a disclosure-status request for e-sign and
 * TCPA. handleResponseMessage and onMessage read that flag when the reply arrives, so it must be
 * set before any request goes out. Event-bus dialog results reach this fragment only between
 * onResume and onPause.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.controller.IFSApplication;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.DialogRejectionEvent;
import com.banking.listeners.ItemSelectionListener;
import com.banking.listeners.SelectionListener;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.JSON.userConfiguration.ProfileStatus;
import com.banking.model.beans.DisclosureItem;
import com.banking.model.datacontainer.FICustomerDataContainer;
import com.banking.model.datacontainer.config.Disclosure;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.DisclosureStatusInfoObj;
import com.banking.model.request.beans.FiCustomerDisclosureInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.AlertDialogUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.ProfileStatusUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one disclosure (secondary terms, e-sign or TCPA) in a WebView and sends the user's accept
 * or decline. The accepted flag carries that choice from the button press to the response handling
 * in handleResponseMessage.
 */
public class DisclosureFragment extends BaseScreenFragment implements View.OnClickListener {

    /**
     * URL for condition type
     */
    private URL                        url;
    /**
     * Holds the user's last choice. It is set before a request is sent and read when the reply
     * arrives. It is saved across recreation, and it is reset to false once an acceptance has been
     * handled.
     */
    boolean  accepted;
    private WebView                    webView;
    /**
     * Refresh button view
     */
    private ImageView                  refreshView;
    /**
     * Condition Type incoming from its parent
     */
    private DisclosureItem.DisclosureType conditionType;

    /**
     * Reads the condition type and resolves the URL of its disclosure
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, conditionType stays null, so no URL is resolved below and none of the
        // type-specific branches in this class match.
        Bundle bundle = getArguments();
        if (bundle != null) {
            conditionType = (DisclosureItem.DisclosureType) bundle.getSerializable(
                    "POST_LOGIN_CONDITION_TYPE");
        }

        // The title and URL are set only when the host activity implements SelectionListener;
        // otherwise url stays null.
        if (getActivity() instanceof SelectionListener) {
            final SelectionListener listener = (SelectionListener) getActivity();
            listener.setActionBarTitle(ProfileStatusUtils.getItemTitle(conditionType));
            // Secondary terms take their URL from the FI configuration, while e-sign and TCPA use
            // the content-URL remedy of their profile status. E_SIGN_NEW and TCPA_NEW match none
            // of these branches, so their url stays null.
            if (DisclosureItem.DisclosureType.SECONDARY_DISCLOSURE == conditionType) {
                FISpecificConfiguration fiConfiguration = FiConfigurationProvider.getFiConfiguration(
                        FISpecificConfiguration.class);
                url = fiConfiguration.getSecondaryDisclosure().getUrl();
            } else if (DisclosureItem.DisclosureType.E_SIGN == conditionType) {
                url = ProfileStatusUtils.getRemedyUrl(
                        ProfileStatus.ProfileStatusType.ESIGN, ProfileStatus.Remedy.RemedyType.CONTENT_URL);
            } else if (DisclosureItem.DisclosureType.TCPA == conditionType) {
                url = ProfileStatusUtils.getRemedyUrl(
                        ProfileStatus.ProfileStatusType.TCPA, ProfileStatus.Remedy.RemedyType.CONTENT_URL);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.standard_disclosure_layout;
        // Secondary terms use their own layout with terms buttons and a refresh icon. The button
        // ids looked up in onActivityCreated must match the layout chosen here.
        if (DisclosureItem.DisclosureType.SECONDARY_DISCLOSURE == conditionType) {
            layoutId = R.layout.terms_conditions_layout;
        }
        rootView = createInflater(inflater).inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start-over dialog reports its result on the event bus, so onConfirmationEvent runs
        // only while this fragment is registered between onResume and onPause.
        DeviceUtils.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceUtils.getEventBus().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation, the choice written by onSaveInstanceState is taken back, so a reply
        // arriving after a rotation still sees the user's answer.
        if (savedInstanceState != null) {
            accepted = savedInstanceState.getBoolean("disclosure_status");
        }

        Button declineId;
        Button acceptId;
        webView = (WebView) findViewInHost(R.id.sso_browser);
        // The button ids depend on which layout onCreateView inflated for the same conditionType.
        if (DisclosureItem.DisclosureType.SECONDARY_DISCLOSURE == conditionType) {
            declineId = (Button) findViewInHost(R.id.terms_decline);
            acceptId = (Button) findViewInHost(R.id.terms_accept);
            refreshView = (ImageView) findViewInHost(R.id.sso_browser_refresh);
            refreshView.setOnClickListener(this);
            // The refresh icon variant follows the color container's light-asset setting.
            if (((IFSApplication)getHostContext()).colorContainer.assetIsLight()) {
                refreshView.setImageResource(R.drawable.sso_navigation_light_refresh);
            }
            else {
                refreshView.setImageResource(R.drawable.sso_navigation_dark_refresh);
            }
        } else {
            declineId = (Button) findViewInHost(R.id.disclosure_decline);
            acceptId = (Button) findViewInHost(R.id.disclosure_accept);
        }

        declineId.setOnClickListener(this);
        acceptId.setOnClickListener(this);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript is enabled for the disclosure page, and password saving is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webView.setWebViewClient(new DisclosureWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Stays hidden unless a valid URL is loaded or a saved page is restored below.
        webView.setVisibility(View.GONE);

        if (savedInstanceState != null) {
            // WebView.restoreState returns null when no history could be restored; in that case
            // the view stays hidden and no fresh load is started.
            if (webView.restoreState(savedInstanceState) != null) {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            webView.setWebViewClient(new DisclosureWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());

            // A valid URL is loaded, shown and, for e-sign or TCPA, tracked as a page view.
            // Otherwise an error dialog is shown whose OK button logs out.
            if (DeviceUtils.isValidWebUrl(url)) {
                webView.loadUrl(url.toString());
                webView.setVisibility(View.VISIBLE);
                if (DisclosureItem.DisclosureType.E_SIGN == conditionType) {
                    Analytics.trackPage(TrackingPage.TRACK_ESIGN_DISCLOSURE);
                } else if (DisclosureItem.DisclosureType.TCPA == conditionType) {
                    Analytics.trackPage(TrackingPage.TRACK_TCPA_DISCLOSURE);
                }
            } else if (DisclosureItem.DisclosureType.SECONDARY_DISCLOSURE == conditionType) {
                createErrorDialog(R.string.terms_and_conditions_empty_url_msg).show();
            } else if (DisclosureItem.DisclosureType.E_SIGN == conditionType) {
                createErrorDialog(R.string.esign_empty_url_msg).show();
            } else if (DisclosureItem.DisclosureType.TCPA == conditionType) {
                createErrorDialog(R.string.tcpa_empty_url_msg).show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes the WebView history into the same bundle that restoreState reads in
        // onActivityCreated.
        webView.saveState(savedInstanceState);
        savedInstanceState.putBoolean("disclosure_status", accepted);
        savedInstanceState.putBoolean("DISCLOSURES_LOADING_STATUS", accepted);
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back never pops this screen; it always asks whether to start over, and only a
        // confirmation logs out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showStartOverDialog();
            return true;
        }

        return (super.onKeyDownHandled(keyCode, event));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sso_browser_refresh:
                if (webView != null) {
                    webView.reload();
                }
                break;
            // Secondary terms are accepted without a confirmation step. The reply is handled in
            // the REQUEST_FICUSTOMER_DISCLOSURE branches of onMessage and handleResponseMessage.
            case R.id.terms_accept:
                accepted = true;
                submitDisclosure(FiCustomerDisclosureInfoObj.ACCEPT_DISCLOSURE);
                break;
            case R.id.terms_decline:
                // Yes clears the flag and sends a reject. No only calls dismissCurrentDialog.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                DeviceUtils.getDialogContext(getActivity()));
                alertDialog.setMessage(DeviceUtils.getStringResource(R.string.terms_and_conditions_reject_msg))
                        .setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Confirmation))
                        .setPositiveButton(R.string.AlertButton_Yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        accepted = false;
                                        submitDisclosure(FiCustomerDisclosureInfoObj.REJECT_DISCLOSURE);
                                    }
                                })
                        .setNegativeButton(R.string.AlertButton_No,
                                new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       dismissCurrentDialog();
                                   }
                               }
                        );
                final AlertDialog dialog = alertDialog.create();
                dialog.show();
                break;

            case R.id.disclosure_accept:
                // The flag is set even for types that match neither branch below; in that case no
                // request is sent.
                accepted = true;
                if (DisclosureItem.DisclosureType.E_SIGN == conditionType) {
                    submitStatusDisclosure(ProfileStatus.ProfileStatusType.ESIGN);
                } else if (DisclosureItem.DisclosureType.TCPA == conditionType) {
                    submitStatusDisclosure(ProfileStatus.ProfileStatusType.TCPA);
                }

                break;

            // Declining first asks for confirmation, and accepted is changed only once the user
            // confirms.
            case R.id.disclosure_decline:
                if (DisclosureItem.DisclosureType.E_SIGN == conditionType) {
                    createDeclineDialog(R.string.esign_reject_msg,
                            AnalyticsEvent.ESIGN_DISCLOSURE_DECLINED).show();
                } else if (DisclosureItem.DisclosureType.TCPA == conditionType) {
                    createDeclineDialog(R.string.tcpa_reject_msg,
                            AnalyticsEvent.TCPA_DISCLOSURE_DECLINED).show();
                }
                break;

            default:
                super.onClick(v);
        }
    }

    /**
     * Creates alert dialog
     * @param messageId  message id to be shown
     * @return dialog
     */
    private Dialog createDeclineDialog(final int messageId, final AnalyticsEvent event) {
        // Builds a confirmation dialog for declining e-sign or TCPA. It does not show the dialog;
        // the caller does.
        final String message = DeviceUtils.getStringResource(messageId);

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        DeviceUtils.getDialogContext(getActivity()));
        alertDialog.setMessage(message).setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Confirmation))
                .setPositiveButton(R.string.Btn_decline_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The decline uses the same status request as accept.
                        // submitStatusDisclosure reads accepted, so clearing it first makes the
                        // request carry a decline and makes the reply trigger logout.
                        accepted = false;
                        Analytics.trackEvent(event);
                        if (DisclosureItem.DisclosureType.E_SIGN == conditionType) {
                            submitStatusDisclosure(ProfileStatus.ProfileStatusType.ESIGN);
                        } else if (DisclosureItem.DisclosureType.TCPA == conditionType) {
                            submitStatusDisclosure(ProfileStatus.ProfileStatusType.TCPA);
                        }
                    }
                })
                .setNegativeButton(R.string.Btn_dismiss_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dismissCurrentDialog();
                    }
                }
                );

        return alertDialog.create();
    }

    /**
     * Submits the disclosure
     * @param disclosure the disclosure to submit
     */
    private void submitDisclosure(final String disclosure) {
        // The request object is built before the user id is checked, but it is sent only when the
        // session has a user id. With no id the tap has no visible effect.
        final String customerId = SessionState.getInstance().userId;
        final FiCustomerDisclosureInfoObj obj = new FiCustomerDisclosureInfoObj();
        obj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
        obj.setFICustomerId(customerId);
        obj.setDisclosure(disclosure);

        if (customerId != null) {
            DeviceUtils.checkLogEnabled();
            sendRequest(obj);
        }
    }

    /**
     * Initiates status disclosure
     * @param type type of status disclosure
     */
    private void submitStatusDisclosure(final ProfileStatus.ProfileStatusType type) {
        final String customerId = SessionState.getInstance().userId;
        // ff is filled in only when the matching profile status reason is recognised. For example,
        // NEW_ESIGN_REQUIRED becomes NEW_ESIGNACT. An unknown reason or a missing status leaves ff
        // empty, so nothing is sent.
        String ff = "";
        Disclosure ddNew = null;
        if (customerId != null) {
            final ProfileStatus profileStatus = ProfileStatusUtils.findStatus(type);
            if (profileStatus != null) {
                final String reason = profileStatus.getStatus().getReason();
                // The reason is compared ignoring case, so esign_required also maps to ESIGNACT.
                if ("ESIGN_REQUIRED".equalsIgnoreCase(reason)) {
                    ff = "ESIGNACT";
                } else if ("NEW_ESIGN_REQUIRED".equalsIgnoreCase(reason)) {
                    ff = "NEW_ESIGNACT";
                } else if ("TCPA_REQUIRED".equalsIgnoreCase(reason)) {
                    ff = "TCPA_ACCEPTANCE";
                } else if ("NEW_TCPA_REQUIRED".equalsIgnoreCase(reason)) {
                    ff = "NEW_TCPA_ACCEPTANCE";
                }

            }
            if (!TextUtils.isEmpty(ff)) {
                final SessionState sessionState = SessionState.getInstance();
                final FICustomerDataContainer dataContainer = (FICustomerDataContainer) sessionState.getDataContainer(
                        FICustomerDataContainer.class.getName());
                // Without a customer data container, the loop sees an empty list and a new
                // Disclosure is built below.
                final List<Disclosure> disclosures = dataContainer != null
                        ? dataContainer.getDisclosures()
                        : new ArrayList<Disclosure>();
                // The first stored disclosure whose type equals ff, ignoring case, is reused so
                // that its existing details go to the server.
                for (Disclosure dp : disclosures) {
                    if (ff.equalsIgnoreCase(dp.getType())) {
                        ddNew = dp;
                        break;
                    }
                }
                if (ddNew == null) {
                    // The fallback disclosure carries the type code, the FI id normalised by
                    // DeviceUtils and the customer id.
                    ddNew = new Disclosure(ff, DeviceUtils.normalizeDiPrefix(
                            DeviceUtils.getStringResource(R.string.fiid)), customerId);
                }
            }
        }

        if (ddNew != null) {
            // The answer sent is the current accepted flag, so callers must set it before calling
            // this method.
            final DisclosureStatusInfoObj info = new DisclosureStatusInfoObj(ddNew, accepted);
            sendRequest(info);
        }
    }

    @Override
    public final void handleResponseMessage(final Message msg) {
        // Only replies whose arg1 is 2002 are dispatched by request type here. All other replies
        // dismiss the dialog and go to the base handler.
        if (msg.arg1 == 2002) {
            switch (msg.arg2) {
                case BaseRequestCreator.REQUEST_DISCLOSURE_STATUS:
                    dismissCurrentDialog();
                    // Status reply: an acceptance ranks the condition and moves the host on, while
                    // a decline logs out and closes the host.
                    if (accepted) {
                        final DisclosureItem.DisclosureType conditionTypeOld = conditionType;
                        // The type is copied and the flag cleared before the listener runs, so a
                        // later status reply sees false and logs out.
                        accepted = false;

                        if (DisclosureItem.DisclosureType.E_SIGN == conditionTypeOld
                                || DisclosureItem.DisclosureType.E_SIGN_NEW == conditionTypeOld) {
                            Analytics.trackEvent(AnalyticsEvent.ESIGN_DISCLOSURE_SUCCESS);
                        } else if (DisclosureItem.DisclosureType.TCPA == conditionTypeOld
                                || DisclosureItem.DisclosureType.TCPA_NEW == conditionTypeOld) {
                            Analytics.trackEvent(AnalyticsEvent.TCPA_DISCLOSURE_ACCEPT);
                        }

                        final Activity activity = getActivity();
                        if (activity instanceof ItemSelectionListener) {
                            final ItemSelectionListener listener = (ItemSelectionListener) activity;
                            // Ranking the finished condition HIGH is what passes control back to
                            // the host activity.
                            listener.onConditionRanked(conditionTypeOld, DisclosureItem.Priority.HIGH);
                        }
                    } else {
                        logoutAndFinish();
                    }
                    return;
                case BaseRequestCreator.REQUEST_FICUSTOMER_DISCLOSURE:
                    dismissCurrentDialog();
                    // After the terms reply, an acceptance opens the secondary terms through the
                    // host; a decline logs out.
                    if (accepted) {
                        openSecondaryDisclosure();
                    } else {
                        logoutAndFinish();
                    }
                    return;
                // Other request types under 2002 only dismiss the dialog and are not passed to the
                // base handler.
                default:
                    dismissCurrentDialog();
                    return;
            }
        }

        dismissCurrentDialog();
        super.handleResponseMessage(msg);
    }

    @Override
    protected final void onMessage(final Message message) {
        // Also opens secondary terms on 1050 when accepted. openSecondaryDisclosure clears the
        // flag, so a 1050 handled afterwards in handleResponseMessage sees false and logs out.
        switch (message.arg2) {
            // This path opens the secondary disclosure only when accepted is still true; a decline
            // is left to handleResponseMessage.
            case BaseRequestCreator.REQUEST_FICUSTOMER_DISCLOSURE:
                if (accepted) {
                    openSecondaryDisclosure();
                }
                break;
            default:
                super.onMessage(message);
                break;
        }
    }
    /**
     * Opens secondary disclosure
     */
    private void openSecondaryDisclosure() {
        // Clears the flag before notifying the host, so only the first of the two reply paths
        // opens the secondary disclosure.
        accepted = false;
        final Activity activity = getActivity();
        if (activity instanceof ItemSelectionListener) {
            final ItemSelectionListener listener = (ItemSelectionListener) activity;
            listener.onConditionRanked(
                    DisclosureItem.DisclosureType.SECONDARY_DISCLOSURE, DisclosureItem.Priority.HIGH);
        }
    }

    /**
     * When the base asks whether this screen is ready, the start-over dialog is shown and true is
     * returned.
     */
    @Override
    protected final boolean isReady() {
        showStartOverDialog();
        return true;
    }
    /**
     * Asks whether to start over
     */
    private void showStartOverDialog() {
        // Confirmation and rejection are posted as bus events. onConfirmationEvent logs out on
        // confirmation, and onRejectionEvent ignores a rejection.
        final TwoButtonConfirmationDialogFragment fragment =
                TwoButtonConfirmationDialogFragment.newInstanceWithNegative(
                DeviceUtils.getStringResource(R.string.AlertTitle_Are_you),
                DeviceUtils.getStringResource(R.string.mfa_start_over_msg),
                DeviceUtils.getStringResource(R.string.mfa_start_over), new DialogConfirmationEvent(),
                DeviceUtils.getStringResource(R.string.ActionSheetButton_Cancel), new DialogRejectionEvent());
        fragment.setCancelable(true);
        // The fragment's class name is used as the dialog tag in the fragment manager.
        fragment.show(getFragmentManager(), DisclosureFragment.this.getClass().getName());
    }

    @Subscribe
    public void onConfirmationEvent(final DialogConfirmationEvent confirmationEvent) {
        logoutAndFinish();
    }
    /**
     * Logs out and closes the host
     */
    private void logoutAndFinish() {
        // Logs out first, then finishes the host activity.
        logout(false);
        finishHost();
    }

    @Subscribe
    public void onRejectionEvent(final DialogRejectionEvent rejectionEvent) {
    }

    /**
     * WebView Client
     */
    private final class DisclosureWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String urlNewString) {
            DeviceUtils.checkLogEnabled();
            // Returning false lets the WebView itself load every link followed from the disclosure
            // page.
            return false;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            new StringBuilder().append("onPageStarted ").append(url)
                    .append("    view.getTitle():")
                    .append(view.getTitle());
            // Shows host dialog 102, which onPageFinished removes when loading ends.
            DeviceUtils.checkLogEnabled();
            // progress dialog
            showHostDialog(102);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            removeHostDialog(102);
            new StringBuilder().append("onPageFinished ").append(url)
                    .append("    view.getTitle():")
                    .append(view.getTitle());
            DeviceUtils.checkLogEnabled();
            // A page whose title contains 404, for example "Error 404 Not Found", is treated like
            // a missing URL and shows the error dialog that logs out.
            if (view.getTitle() != null && view.getTitle().contains("404")) {
                DeviceUtils.checkLogEnabled();
                if (DisclosureItem.DisclosureType.SECONDARY_DISCLOSURE == conditionType) {
                    createErrorDialog(R.string.terms_and_conditions_empty_url_msg).show();
                } else if (DisclosureItem.DisclosureType.E_SIGN == conditionType) {
                    createErrorDialog(R.string.esign_empty_url_msg).show();
                } else if (DisclosureItem.DisclosureType.TCPA == conditionType) {
                    createErrorDialog(R.string.tcpa_empty_url_msg).show();
                }
            }
        }
        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description,
                              final String failingUrl) {
            new StringBuilder().append("onReceivedError => ")
                    .append(description)
                    .append(errorCode).append(failingUrl);
            DeviceUtils.checkLogEnabled();
            // Any load error reported here ends the flow through the same logout error dialog.
            if (DisclosureItem.DisclosureType.SECONDARY_DISCLOSURE == conditionType) {
                createErrorDialog(R.string.terms_and_conditions_empty_url_msg).show();
            } else if (DisclosureItem.DisclosureType.E_SIGN == conditionType) {
                createErrorDialog(R.string.esign_empty_url_msg).show();
            } else if (DisclosureItem.DisclosureType.TCPA == conditionType) {
                createErrorDialog(R.string.tcpa_empty_url_msg).show();
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // The SSL load is cancelled before the dialog appears. Tapping its button closes the
            // dialog, logs out and finishes the host.
            handler.cancel();
            DeviceUtils.checkLogEnabled();
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    dialogInterface.dismiss();
                    logoutAndFinish();
                }
            };
            AlertDialogUtils.showErrorWithListener(getActivity(), R.string.AlertMessage_SSOCertError, listener);
        }
    }

    /**
     * Returns, without showing it, an error dialog whose only exit is OK, which logs out and
     * finishes the host.
     */
    protected final Dialog createErrorDialog(final int messageId) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                DeviceUtils.getDialogContext(getActivity()));
        alertDialog.setMessage(DeviceUtils.getStringResource(messageId)).setTitle(DeviceUtils.getStringResource(
                R.string.AlertTitle_Sorry)).setPositiveButton(R.string.AlertButton_OK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        logout(false);
                        finishHost();
                    }
                }
                );
        final AlertDialog dialog = alertDialog.create();
        // Disabling back-key cancel and outside-touch cancel leaves OK as the only way to close
        // the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
