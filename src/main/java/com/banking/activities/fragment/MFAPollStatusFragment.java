/*
 * Drives the wait after an out-of-band text or call has been sent. It fills the text or call
 * screen from host intent extras, registers itself in SessionState under a shared key, and turns
 * each status passed to onPollStatus into a next step: login, a status screen, a timeout dialog or
 * a wrong-code screen. onResume replays a stored success container or client credential error as a
 * status, but only while requestType is not -1. The resend dialog stops PollStatusService, sends a
 * new out-of-band request and shows a timed progress dialog, and onDialogDismissed starts polling
 * again. Back press, logout and any non-null status set requestType back to -1, so a stored result
 * is acted on once.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.MFAAddChannelActivity;
import com.banking.activities.MFAConfirmIdActivity;
import com.banking.activities.MFAOOBStatusActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.TextResultListener;
import com.banking.model.datacontainer.ClientCredentialDataContainer;
import com.banking.model.datacontainer.ClientCredentialSuccessDC;
import com.banking.model.datacontainer.MFADataContainer;
import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.model.request.beans.InitOOBwithNewDestInfoObj;
import com.banking.services.PollStatusService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Waits for the user to answer an out-of-band text or call and reacts to the reported status in
 * onPollStatus. Flow state lives in static fields, so it survives this fragment being recreated
 * and is shared by every instance.
 */
@SuppressWarnings("deprecation")
public class MFAPollStatusFragment extends MFABaseFragment implements TextResultListener {

    /**
     * Set when the wrong-code screen is shown, and read by dialog 1002 to choose its text-mode
     * message. It is cleared on a fresh start, on every resend and in onPostLaunch.
     */
    protected static boolean wrongCodeShown = false;

    /**
     * Written each time dialog 1002 is built, and set to null on a fresh start.
     */
    private static String dialogMessage;
    /**
     * -1 means no result is awaited: onResume and canGoBack only act on stored results when this
     * is not -1. It is set to 1028 on a fresh start, to the request type on resend and to the
     * request type in onPollRequestSent.
     */
    static int requestType = -1;

    /**
     * Non-null only while a resend progress window is pending. It is created under the class lock
     * and cleared by cancelTimer, which uses the same lock. onActivityCreated uses it to restore
     * the progress dialog.
     */
    static Timer pollTimer;

    /**
     * True for the SMS screen and false for the voice screen. It keeps the field default false
     * unless a phoneNumber extra is present.
     */
    public boolean isTextMode;
    /**
     * Set once, at class load, from the clock. It is the same for every instance, so each fragment
     * registers and unregisters under one SessionState key.
     */
    public static final long registrationKey;

    /**
     * Stays null if the host intent has no keyIdType extra, and a null value makes a resend create
     * a new destination instead of reusing an existing one.
     */
    String idType;

    String phoneNumber;

    String countryCode;

    static {
        registrationKey = System.currentTimeMillis();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each extra is read only if present, so a missing one leaves the field at its previous
        // value.
        if (getHostIntent().hasExtra("keyIdType")) {
            idType = getHostIntent().getStringExtra("keyIdType");
        }

        if (getHostIntent().hasExtra("phoneNumber")) {
            phoneNumber = getHostIntent().getStringExtra("phoneNumber");
        }

        if (getHostIntent().hasExtra("countryCode")) {
            countryCode = getHostIntent().getStringExtra("countryCode");
        }

        if (getHostIntent().hasExtra("phoneNumber")) {
            // Gated on the phoneNumber extra, not on keyProtocalStatus. If the flag is absent the
            // mode is text, because the default is true.
            isTextMode = getHostIntent().getBooleanExtra("keyProtocalStatus", true);
        }

        initViews();
        // Resets the screen to the normal text or call state before the fragment registers for
        // status updates.
        clearErrorButtonAndIcon();
        viewsReady = false;
        SessionState.getInstance().putView(registrationKey, this); // Registers this fragment under a timestamp key.
        if (savedInstanceState == null) {
            if (getHostIntent().hasExtra("START_POLL_SERVICE")) {
                Intent startIntent = new Intent(context, PollStatusService.class);
                startHostService(startIntent);
                // Removing the extra means a later fresh creation from the same host intent does
                // not start a second poll service.
                getHostIntent().removeExtra("START_POLL_SERVICE");
            }
            requestType = BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL;
            // A fresh start clears leftover resend and wrong-code state, so the first resend
            // dialog shows the plain allow message.
            dialogMessage = null;
            wrongCodeShown = false;
        } else {
            if (pollTimer != null) { // Recreated while waiting for a poll response, so keep the progress dialog.
                // 102 is the progress dialog id used after an accepted status and during a resend.
                BaseScreenFragment.lastDialogId = 102;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.mfa_poll_status_layout, null);
        return rootView;
    }

    /**
     * Also called after a resend to put the screen back from the wrong-code state. It always hides
     * the attention icon.
     */
    protected void initViews() {

        final Button sendAgainButton = (Button) findViewInHost(R.id.btn_sendAgain);
        sendAgainButton.setOnClickListener(this);

        final TextView headerText = (TextView) findViewInHost(R.id.txt_header_text);
        final TextView messageHeader = (TextView) findViewInHost(R.id.txt_messageHeader);
        final TextView messageText = (TextView) findViewInHost(R.id.txt_messageText);
        final TextView beenAwhileText = (TextView) findViewInHost(R.id.txt_awhileText);
        final RelativeLayout imgLayout = (RelativeLayout) findViewInHost(R.id.descriptionParent);
        final ImageView imgAttention = (ImageView) findViewInHost(R.id.img_attention);
        imgAttention.setVisibility(View.GONE);
        // For example, countryCode "+1" and phoneNumber "5550100" give "+1 5550100" before
        // formatting, while an empty or null country code uses the number alone.
        String displayPhone = !TextUtils.isEmpty(countryCode) ? (countryCode + " " + phoneNumber) : phoneNumber;
        displayPhone = DeviceUtils.formatPhoneNumber(displayPhone);
        if (isTextMode) {
            imgLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_us));
            headerText.setText(DeviceUtils.getString(R.string.mfa_text_you_at, new Object[]{displayPhone}));

            sendAgainButton.setText(R.string.mfa_text_again);
            // Only the text branch sets a content description for the resend button.
            sendAgainButton.setContentDescription(DeviceUtils.getStringResource(R.string.mfa_text_again));
            beenAwhileText.setText(R.string.mfa_been_awhile_text);
            messageHeader.setText(R.string.mfa_text_us_back);
            messageText.setText(R.string.mfa_text_message);
            Analytics.trackPage(TrackingPage.MFA_TEXTED_YOU);

        } else {
            imgLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_us));
            headerText.setText(DeviceUtils.getString(R.string.mfa_calling_you_at, new Object[]{displayPhone}));
            sendAgainButton.setText(R.string.mfa_call_again);
            beenAwhileText.setText(R.string.mfa_been_awhile_call);
            messageHeader.setText(R.string.mfa_call_coming);
            messageText.setText(R.string.mfa_call_message);
            Analytics.trackPage(TrackingPage.MFA_CALLED_YOU);

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_sendAgain:
            // 1002 is the resend confirmation dialog, built in createDialog.
            showHostDialog(1002);
            break;
        default:
            super.onClick(view);
            break;
        }
    }

    @Override
    public final boolean handleBackPress() {
        final Button sendAgainButton = (Button) findViewInHost(R.id.btn_sendAgain);
        // The button may still be disabled from a resend, so it is re-enabled before the fragment
        // leaves.
        sendAgainButton.setEnabled(true);
        // No stored result should be replayed once the user backs out.
        requestType = -1;
        return super.handleBackPress();
    }

    @Override
    public void onResume() {
        super.onResume();
        final SessionState ss = SessionState.getInstance();
        // Get the error only if this session is the one which is on hold
        final ClientCredentialDataContainer errorData = ss.getError(requestType) instanceof ClientCredentialDataContainer ? (ClientCredentialDataContainer) ss
            .getError(requestType) : null;
        // The success container is looked up by class name and checked before any error, so a
        // stored success takes priority.
        final ClientCredentialSuccessDC dc = (ClientCredentialSuccessDC)ss.getDataContainer(ClientCredentialSuccessDC.class
            .getName());

        if (requestType != -1) {
            if (dc != null) {
                onPollStatus("ACCEPTED");
            } else if (errorData != null) {
                // A positive attempt count means the user gave a wrong answer and is shown as
                // INVALID. Otherwise the server's MFA status string is passed through as is, for
                // example DENIED, EXCEEDED or TIMEDOUT.
                if (errorData.getAttemptCount() > 0) {
                    onPollStatus("INVALID");
                    Analytics.trackPage(TrackingPage.MFA_INVALID_RESPONSE);
                } else {
                    onPollStatus(errorData.getMFAStatus());
                }
            }
        }
    }

    @Override
    public final void onPollStatus(final String result) {
        // A null result changes nothing, and requestType stays as it is.
        if (result != null) {
            if (result.equalsIgnoreCase("ACCEPTED")) {
                // if the user is a first time oob user and has come here with success.
                if (((MFADataContainer)SessionState.getInstance().getDataContainer(MFADataContainer.class.getName()))
                    .isFirstTimeOOBUser()) {
                    // The SessionState registration is cleared before the screen is left, so no
                    // further status reaches this fragment.
                    unregisterListener();
                    Intent oobSuccess = new Intent(context, MFAOOBStatusActivity.class);
                    oobSuccess.putExtra("mfaKeySuccess", result);
                    oobSuccess.putExtra("phoneNumber", phoneNumber);
                    launchAndFinish(oobSuccess);
                } else {

                    loadingMessageId = R.string.Please_wait;
                    showHostDialog(102);
                    // For a returning user, login continues behind the progress dialog.
                    startLogin();
                }
            } else if (result.equalsIgnoreCase("DENIED")) {
                // DENIED and EXCEEDED both go to the same status screen with the result as an
                // extra. Unlike the first-time success path, no phone number is passed.
                unregisterListener();
                final Intent launchOOBStatusActivity = new Intent(context, MFAOOBStatusActivity.class);
                launchOOBStatusActivity.putExtra("mfaKeySuccess", result);
                launchAndFinish(launchOOBStatusActivity);

            } else if (result.equalsIgnoreCase("EXCEEDED")) {
                unregisterListener();
                final Intent launchOOBStatusActivity = new Intent(context, MFAOOBStatusActivity.class);
                launchOOBStatusActivity.putExtra("mfaKeySuccess", result);
                launchAndFinish(launchOOBStatusActivity);
            } else if (result.equalsIgnoreCase("TIMEDOUT")) {
                // 1001 is the non-cancelable "didn't get a response in time" dialog.
                showHostDialog(1001);
            } else if (result.equalsIgnoreCase("INVALID")) {
                final Button sendAgainButton = (Button) findViewInHost(R.id.btn_sendAgain);
                sendAgainButton.setOnClickListener(this);

                final TextView headerText = (TextView) findViewInHost(R.id.txt_header_text);
                final TextView messageHeader = (TextView) findViewInHost(R.id.txt_messageHeader);
                final TextView messageText = (TextView) findViewInHost(R.id.txt_messageText);
                final RelativeLayout imgLayout = (RelativeLayout) findViewInHost(R.id.descriptionParent);
                // The flag is set in both modes, but the screen below is only changed in text
                // mode, so in call mode INVALID leaves the layout as it is.
                wrongCodeShown = true;

                if (isTextMode) {
                    imgLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_us));
                    headerText.setText(DeviceUtils.getStringResource(R.string.mfa_alert_title_wrong_code));
                    resetResendButton(sendAgainButton);
                    messageHeader.setText(R.string.mfa_try_again_escalation);
                    messageText.setText(R.string.mfa_text_message_invalid_response);
                    showAttentionIcon();
                }

            }
            // Any non-null result, including one not matched above, ends the wait, so the next
            // onResume does not handle the same stored result again.
            requestType = -1;
        }
    }

    private static void unregisterListener() {
        SessionState.getInstance().putView(registrationKey, null);
    }

    @Override
    protected final Dialog createDialog(final int id) {
        // Any dialog still showing is dismissed first, so only one host dialog is visible at a
        // time.
        dismissCurrentDialog();
        if (id == 1001) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
            builder.setTitle(R.string.mfa_alert_title_sorry);
            builder.setIcon(DeviceUtils.getTabletDrawable(DeviceUtils.getAlertIcon()));
            builder.setMessage(R.string.mfa_didnt_get_respose_in_time);

            // The dialog cannot be cancelled, so the try-again button is the only way out of it.
            builder.setCancelable(false)
                .setPositiveButton(DeviceUtils.getStringResource(R.string.mfa_try_again),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(final DialogInterface dialog, final int id) {
                            dismissCurrentDialog();
                            final MFADataContainer mfaDc = ((MFADataContainer)SessionState.getInstance().getDataContainer(MFADataContainer.class.getName()));
                            // If display numbers exist, the user goes back to choose an identity.
                            // Otherwise the add-channel screen opens with activityType 3. Both
                            // intents carry keyTryAgain.
                            if (mfaDc.getDisplayNumberList().size() > 0) {
                                Intent backintent = new Intent(context, MFAConfirmIdActivity.class);
                                backintent.putExtra("keyTryAgain", true);
                                launchScreen(backintent, true, true);
                            } else {
                                Intent backintent = new Intent(context, MFAAddChannelActivity.class);
                                int activityType = 3;
                                backintent.putExtra("keyTryAgain", true);
                                backintent.putExtra("activityType", activityType);
                                launchScreen(backintent, true, true);
                            }
                        }
                    });

            // Create the alert dialog
            final AlertDialog alertDialog = builder.create();
            return alertDialog;
        } else if (id == 1002) {
            int idMsg;
            // In text mode the message depends on whether a wrong code was shown. In call mode the
            // allow-call message is always used.
            if (isTextMode) {
                if (wrongCodeShown) {
                    dialogMessage = DeviceUtils.getStringResource(R.string.mfa_invalid_text_msg);
                } else {
                    dialogMessage = DeviceUtils.getStringResource(R.string.mfa_allow_text_msg);
                }
                idMsg = R.string.mfa_text_me_again;
            } else {
                idMsg = R.string.mfa_call_again;
                dialogMessage = DeviceUtils.getStringResource(R.string.mfa_allow_call_msg);
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));

            builder.setMessage(dialogMessage).setPositiveButton(idMsg, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int id) {
                    dismissCurrentDialog();
                    final Intent pollStatusService = new Intent(context, PollStatusService.class);
                    // The old poll service is stopped before the new request, and
                    // onDialogDismissed starts it again.
                    stopHostService(pollStatusService); // Stop the previous poll service.
                    // With an idType the request reuses a known destination. Without one, a new
                    // inactive, non-default ContactInfo is built from the number on screen.
                    if (idType != null) {
                        final InitOOBwithDestInfoObj obj = new InitOOBwithDestInfoObj();
                        obj.setIdType(idType);
                        if (isTextMode) {
                            obj.setChannelType("SMS");
                        } else {
                            obj.setChannelType("VOICE");
                        }
                        obj.setContactInfo(phoneNumber);
                        // requestType is set before sending, so onResume and canGoBack look up
                        // errors under this request's type.
                        requestType = obj.getRequestType();
                        sendRequest(obj, true);
                    } else {
                        final ContactInfo ci = new ContactInfo();
                        ci.setDefault(false); // They should not become default automatically.
                        ci.setActivated(false);
                        ci.setNickname(DeviceUtils.getStringResource(R.string.cellphone));
                        if (isTextMode) {
                            ci.setProtocol("SMS");
                        } else {
                            ci.setProtocol("VOICE");
                        }
                        ci.setContactInfo(phoneNumber);
                        if (!TextUtils.isEmpty(countryCode)) {
                            // Only the plus sign is stripped, so "+44" is sent as "44". A null or
                            // empty country code leaves the field unset.
                            ci.setCountryCode(countryCode.replace("+", ""));
                        }
                        final InitOOBwithNewDestInfoObj obj = new InitOOBwithNewDestInfoObj();
                        obj.addContactInfo(ci);
                        requestType = obj.getRequestType();
                        sendRequest(obj, true);
                    }
                    // Clearing the flag before initViews means the screen redraws in its normal
                    // text or call form.
                    wrongCodeShown = false; // Because it will now call again
                    initViews();
                    if (isTextMode) {
                        loadingMessageId = R.string.mfa_sending_again;
                    } else {
                        loadingMessageId = R.string.mfa_calling_again;
                    }
                    showHostDialog(102);
                    // This lock is the one static synchronized cancelTimer takes, so creating and
                    // cancelling the timer cannot interleave.
                    synchronized (MFAPollStatusFragment.class) {
                        // Only one timer runs at a time, so a second resend inside the window does
                        // not extend it.
                        if (pollTimer == null) {
                            pollTimer = new Timer();
                            // The task runs on the Timer's own thread after mfa_dialog_duration
                            // milliseconds. It closes the progress dialog and clears pollTimer, so
                            // the next resend can create a fresh timer.
                            pollTimer.schedule(new TimerTask() {

                                @Override
                                public final void run() {
                                    dismissCurrentDialog();
                                    cancelTimer();
                                }
                            }, DeviceUtils.getIntegerResource(R.integer.mfa_dialog_duration));
                        }
                    }
                    final Button sendAgainButton = (Button) findViewInHost(R.id.btn_sendAgain);
                    // The button stays disabled until a dialog dismissal reaches
                    // onDialogDismissed, which blocks a second resend while the request is in
                    // flight.
                    sendAgainButton.setEnabled(false);

                }
            }).setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int id) {
                    // Cancel only closes the dialog: no request is sent, and the poll service
                    // keeps running.
                    dismissCurrentDialog();
                }
            });

            // Create the alert dialog
            final AlertDialog alertDialog = builder.create();
            return alertDialog;
        } else {
            return super.createDialog(id);
        }
    }

    protected void showAttentionIcon() {
        final ImageView imgAttention = (ImageView) findViewInHost(R.id.img_attention);
        imgAttention.setVisibility(View.VISIBLE);
    }

    /**
     * Always applies the text-again label, whatever the current mode.
     */
    protected void resetResendButton(final Button sendAgainButton) {
        sendAgainButton.setText(DeviceUtils.getStringResource(R.string.mfa_text_again));
        sendAgainButton.setContentDescription(DeviceUtils.getStringResource(R.string.mfa_text_again));
    }

    /**
     * Runs for every dialog dismissed through this callback, not only the resend dialog. Each time
     * it re-enables the button and starts PollStatusService.
     */
    @Override
    public final void onDialogDismissed() {
        super.onDialogDismissed();
        final Button sendAgainButton = (Button) findViewInHost(R.id.btn_sendAgain);
        sendAgainButton.setEnabled(true);
        final Intent pollStatusService = new Intent(context, PollStatusService.class);
        startHostService(pollStatusService);
    }

    /**
     * Only dialog id 101 reaches the base class; every other id is dropped.
     */
    @Override
    public final void onDialogButtonClicked(final int dialogId) {
        if (dialogId == 101) {
            super.onDialogButtonClicked(dialogId);
        }
    }

    /**
     * Also reached from clearSessionData, which uses it to stop status delivery before clearing
     * stored results.
     */
    @Override
    public final void onPrepareFragment() {
        SessionState.getInstance().putView(registrationKey, null); // Unregister this fragment.
        super.onPrepareFragment();
    }

    /*
     * Cancels the poll timer if it is running.
     */
    static synchronized void cancelTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            // Nulling the field lets a later resend create a new timer, and stops
            // onActivityCreated from restoring the progress dialog.
            pollTimer = null;
        }
    }

    @Override
    public final boolean canGoBack() {
        final SessionState ss = SessionState.getInstance();
        // Get the error only if this session is the one which is on hold
        final ClientCredentialDataContainer errorData = ss.getError(requestType) instanceof ClientCredentialDataContainer ? (ClientCredentialDataContainer) ss
            .getError(requestType) : null;
        final ClientCredentialSuccessDC dc = (ClientCredentialSuccessDC)ss.getDataContainer(ClientCredentialSuccessDC.class
            .getName());
        // A wait counts as finished when a result is awaited and there is either a success
        // container or an error whose status is not INITIATED.
        final boolean canGoBack = (requestType != -1) && ((dc != null)
                    || (errorData != null && !"INITIATED".equals(errorData.getMFAStatus())));
        // The computed value only decides whether the base canGoBack is called. The method returns
        // true in every case.
        if (!canGoBack) {
            super.canGoBack();
        }
        return true;
    }

    @Override
    public final void logout() {
        // The timer and poll service are stopped before the base logout, so no dialog dismissal or
        // status arrives afterwards.
        cancelTimer();
        final Intent pollStatusService = new Intent(context, PollStatusService.class);
        stopHostService(pollStatusService);
        requestType = -1; // No poll status to wait for after logout.
        super.logout();
    }

    /**
     * Records the type of the request just sent, so stored results for it are picked up by
     * onResume and canGoBack.
     */
    @Override
    public final void onPollRequestSent(final int pollRequestType) {
        requestType = pollRequestType;
    }

    @Override
    protected final void clearSessionData() {
        // The steps run in order: unregister the fragment, drop the stored success and error, then
        // run the base clearing.
        onPrepareFragment(); // Stop the broadcasts
        onPostLaunch();
        super.clearSessionData();
    }

    @Override
    protected final void onPostLaunch() {
        // Removing the success container and the client credential error keeps a later onResume or
        // canGoBack from acting on an old outcome.
        SessionState.getInstance().removeDataContainer(ClientCredentialSuccessDC.class.getName());
        SessionState.getInstance().setError(BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL, null); // Remove success/fail
        wrongCodeShown = false;
        super.onPostLaunch();
    }

}
