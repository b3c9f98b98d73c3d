/*
 * Waits for the user to answer the out-of-band verification sent by text or voice call, and lets
 * them send it again. On first creation it reads the contact details and protocol from the host
 * intent, registers itself in SessionState under startTime and starts OOBPollingService with
 * pollingInfo. Poll results arrive through onPollStatus. Each result is recorded as an analytics
 * page and then turned into an event, which dispatchPendingEvent posts while the fragment is
 * resumed or keeps in a static field until the next onResume. A resend goes through startPolling:
 * it stops the service, sends a new request, disables the resend button, shows dialog 102 and
 * starts a timer that dismisses the dialog. The labels and background depend on whether the
 * protocol is SMS.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.TextResultListener;
import com.banking.events.BooleanStateEvent;
import com.banking.events.LogoutCompletedEvent;
import com.banking.events.IndexedStateEvent;
import com.banking.events.MarkerEvent;
import com.banking.events.PaymentCompletedEvent;
import com.banking.events.VisibilityStateEvent;
import com.banking.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.services.OOBPollingService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Out-of-Band process polling fragment
 */
public class OOBPollingFragment extends BaseScreenFragment
implements TextResultListener {

    /** Time at which the class was loaded */
    public static final long startTime = System.currentTimeMillis();

    /** Polling info object */
    public Parcelable pollingInfo;

    /** The current requestId */
    private int currentRequestId = -1;

    /** String resource ids */
    private PollingStringIds stringIds;

    /** Analytics tracking pages */
    private PollingTrackingCodes trackingCodes;

    /**
     * These values come from the host intent on first creation and from saved state after
     * recreation. contactId and phoneNumber fill the resend request.
     */
    private String contactId;
    private String phoneNumber;
    private String countryCode;

    /**
     * This is true only when the protocol extra is exactly "SMS". When restoring, it defaults to
     * true if the key is missing.
     */
    private boolean smsProtocol;
    /**
     * This marks that the first INVALID poll result has been handled. Later INVALID results take
     * no action.
     */
    private boolean invalidAttempt;
    /**
     * This mirrors whether timer is scheduled. It is saved so that a recreated fragment can start
     * a timer again.
     */
    private boolean timerRunning;
    private boolean resumed;

    private Timer timer;

    /**
     * This field is static so that an event produced while paused outlives the instance. Only the
     * latest such event is kept.
     */
    private static Serializable pendingEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = createInflater(inflater).inflate(R.layout.oob_polling_layout, null);

        // The string and tracking holders are created along with each view.
        stringIds = new PollingStringIds();
        trackingCodes = new PollingTrackingCodes();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            Intent intent = getHostIntent();
            contactId = intent.getStringExtra("oob_contact_id_key");
            phoneNumber = intent.getStringExtra("oob_phone_number_key");
            countryCode = intent.getStringExtra("oob_country_code_key");

            // Example: "SMS" gives true, while "VOICE" or a missing extra gives false, which
            // selects the call texts and the VOICE channel.
            smsProtocol = "SMS".equals(intent.getStringExtra("oob_protocol_key"));

            currentRequestId = -1;
            invalidAttempt = false;
            timerRunning = false;
            // A fresh start drops any event left over from an earlier instance.
            pendingEvent = null;

            // The polling service is started only on first creation. A restored instance does not
            // start it here.
            startPollingService();
        }
        else {
            contactId = savedInstanceState.getString("oob_contact_id_key");
            phoneNumber = savedInstanceState.getString("oob_phone_number_key");
            countryCode = savedInstanceState.getString("oob_country_code_key");

            // smsProtocol defaults to true when the key is absent.
            smsProtocol = savedInstanceState.getBoolean("oob_protocol_key", true);

            currentRequestId = savedInstanceState.getInt("oob_current_request_key");
            invalidAttempt = savedInstanceState.getBoolean("oob_invalid_attempt_key");
            timerRunning = savedInstanceState.getBoolean("oob_timer_running_key");

            // An event still in the static field takes precedence over the saved copy.
            if (pendingEvent == null) {
                pendingEvent = savedInstanceState.getSerializable("oob_unsent_event_key");
            }

            // A restored timer is scheduled for the full oob_dialog_duration again, not for the
            // time that was left.
            if (timerRunning) {
                startDialogTimer();
            }
        }

        // The views are bound after the fields are set, because every label depends on
        // smsProtocol.
        bindPollingViews();
    }

    @Override
    public void onResume() {

        DeviceUtils.getEventBus().register(this);

        resumed = true;

        // resumed is already true here, so an event stored while paused is posted now.
        dispatchPendingEvent(pendingEvent);

        super.onResume();

        return;
    }

    @Override
    public void onPause() {
        DeviceUtils.getEventBus().unregister(this);

        resumed = false;

        super.onPause();

        return;
    }

    @Override
    public void onDestroy() {
        // The timer belongs to this instance; a recreated fragment schedules its own.
        if (timer != null) {
            // Cancelling drops the scheduled dismissal, so it cannot fire after this instance is
            // gone.
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("oob_contact_id_key", contactId);
        outState.putString("oob_phone_number_key", phoneNumber);
        outState.putString("oob_country_code_key", countryCode);

        outState.putBoolean("oob_protocol_key", smsProtocol);

        outState.putInt("oob_current_request_key", currentRequestId);
        outState.putBoolean("oob_invalid_attempt_key", invalidAttempt);
        outState.putBoolean("oob_timer_running_key", timerRunning);

        outState.putSerializable("oob_unsent_event_key", pendingEvent);
    }

    @Override
    public final void onPrepareFragment() {

        SessionState session = SessionState.getInstance();
        // This stores null under the startTime key, replacing the reference that
        // startPollingService put there.
        session.putView(startTime, null);

        super.onPrepareFragment();
    }

    @Override
    public final boolean handlePendingError() {
        new StringBuilder("RequestID: ")
        .append(currentRequestId);
        DeviceUtils.checkLogEnabled();

        Button resend = (Button) findViewInHost(R.id.btn_sendAgain);

        // This re-enables the resend button that startPolling disabled.
        resend.setEnabled(true);

        // The failed request's id goes out in the event, then the id is reset to -1.
        dispatchPendingEvent(new IndexedStateEvent(currentRequestId));

        currentRequestId = -1;

        return false;
    }

    @Override
    public final void onDialogDismissed() {

        SessionState session = SessionState.getInstance();

        // Handled only when session.lastRequestType equals the current request id. Otherwise
        // nothing runs, including super.
        if (session.lastRequestType == currentRequestId) {
            DeviceUtils.checkLogEnabled();

            super.onDialogDismissed();

            // The views are bound again, which restores the normal labels if the INVALID branch
            // had switched them to the escalation texts. A MarkerEvent is then dispatched and
            // polling restarts.
            bindPollingViews();

            dispatchPendingEvent(new MarkerEvent());

            startPollingService();
        }
        else {
            new StringBuilder("Unexpected server response: ")
            .append(session.lastRequestType);
            DeviceUtils.checkLogEnabled();
        }
    }

    @Override
    public final void onMessage(Message msg) {
        msg.toString();
        DeviceUtils.checkLogEnabled();

        // Message 2008 becomes an IndexedStateEvent carrying session.lastRequestType and is not
        // passed to the base class.
        if (msg.arg1 == 2008) {

            dispatchPendingEvent(new IndexedStateEvent(SessionState.getInstance().lastRequestType));

            return;
        }

        // Every other message goes to the base class.
        super.onMessage(msg);

        return;
    }

    @Override
    public final void onPollStatus(String result) {
        // A null result does nothing.
        if (result != null) {

            // The results map as follows: ACCEPTED gives the success page and true; DENIED and
            // EXCEEDED give their own pages and false; TIMEDOUT gives the timeout page and
            // PaymentCompletedEvent.
            if ("ACCEPTED".equals(result)) {
                DeviceUtils.checkLogEnabled();

                Analytics.trackPage(trackingCodes.successCode);

                dispatchPendingEvent(new BooleanStateEvent(true));

                return;
            }

            if ("DENIED".equals(result)) {
                DeviceUtils.checkLogEnabled();

                Analytics.trackPage(trackingCodes.denyCode);

                dispatchPendingEvent(new BooleanStateEvent(false));

                return;
            }

            if ("EXCEEDED".equals(result)) {
                DeviceUtils.checkLogEnabled();

                Analytics.trackPage(trackingCodes.exceededCode);

                dispatchPendingEvent(new BooleanStateEvent(false));

                return;
            }

            if ("TIMEDOUT".equals(result)) {
                DeviceUtils.checkLogEnabled();

                Analytics.trackPage(trackingCodes.timeoutCode);

                dispatchPendingEvent(new PaymentCompletedEvent());

                return;
            }

            if ("INVALID".equals(result)) {
                DeviceUtils.checkLogEnabled();

                // Only the first INVALID is handled. A repeat INVALID skips the INITIATED and
                // unknown branches below, because they are chained to this if, and falls through
                // to the final return.
                if( !invalidAttempt ) {
                    Analytics.trackPage(trackingCodes.invalidCode);

                    dispatchPendingEvent(new LogoutCompletedEvent());

                    invalidAttempt = true;

                    Button resend = (Button) findViewInHost(R.id.btn_sendAgain);

                    resend.setOnClickListener(this);

                    TextView messageHeader = (TextView) findViewInHost(R.id.txt_messageHeader);
                    TextView messageText = (TextView) findViewInHost(R.id.txt_messageText);
                    RelativeLayout background = (RelativeLayout) findViewInHost(R.id.descriptionParent);

                    // Only the SMS protocol switches to the escalation texts. For voice, the
                    // current labels stay.
                    if (smsProtocol) {
                        background.setBackgroundDrawable(getResources().
                            getDrawable(R.drawable.text_us));
                        // Here the resend label's string is resolved through DeviceUtils, while
                        // the other labels are set straight from their resource ids.
                        resend.setText(DeviceUtils.
                            getStringResource(stringIds.textAgainEscalationText));
                        messageHeader.setText(stringIds.tryAgainEscalationText);
                        messageText.setText(stringIds.invalidResponseText);
                    }

                    return;
                }
            }
            else if ("INITIATED".equals(result)) {
                DeviceUtils.checkLogEnabled();

                return;
            }
            else {
                DeviceUtils.checkLogEnabled();
            }
        }

        return;
    }

    @Override
    public final void onPollRequestSent(int pollRequestType) {
        // The request type becomes the current request id that handlePendingError reports.
        currentRequestId = pollRequestType;

        return;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

            case R.id.btn_sendAgain:
                // The event is posted straight to the bus. It carries the protocol and whether an
                // INVALID result has already been seen.
                DeviceUtils.getEventBus().post(new VisibilityStateEvent(smsProtocol, invalidAttempt));
                break;

            default:
                // Only other view ids reach the base class. The resend button's clicks are not
                // passed on.
                super.onClick(v);
        }
    }

    // Local utilities

    /**
     * Sends the OOB request again over the selected channel.
     * @param requestObj the InitOOBwithDestInfoObj object
     */
    public final void startPolling(InitOOBwithDestInfoObj requestObj) {

        // Stop the running polling service

        stopHostService(new Intent(context, OOBPollingService.class));

        new StringBuilder("For Destination: ")
        .append(contactId);
        DeviceUtils.checkLogEnabled();

        // Stored before sending so handlePendingError can report this request.
        currentRequestId = requestObj.getRequestType();

        // The channel follows smsProtocol: "SMS" when true, "VOICE" otherwise.
        requestObj.setChannelType(smsProtocol ? "SMS" : "VOICE");
        requestObj.setIdType(contactId);
        requestObj.setContactInfo(phoneNumber);

        sendRequest(requestObj, true);
        ((Button) findViewInHost(R.id.btn_sendAgain)).setEnabled(false);

        // The loading text says "sending again" for SMS and "calling again" for voice, and it is
        // set before dialog 102 is shown.
        loadingMessageId = smsProtocol ?
        stringIds.sendingAgainText : stringIds.callingAgainText;

        showHostDialog(102);

        // After oob_dialog_duration milliseconds, the timer dismisses the dialog. If a timer is
        // already running, no second one is scheduled.
        startDialogTimer();

        return;
    }


    /**
     * Start Polling Service
     */
    public final void startPollingService() {

        // Nothing happens when pollingInfo is null.
        if (pollingInfo != null) {
            DeviceUtils.checkLogEnabled();

            SessionState session = SessionState.getInstance();

            // The fragment is stored in the session under the class-load time startTime, the same
            // key that onPrepareFragment sets to null.
            session.putView(startTime, this);

            Intent serviceIntent = new Intent(context, OOBPollingService.class);

            // pollingInfo is passed to the service as a Parcelable extra under this key, spelled
            // exactly as shown.
            serviceIntent.putExtra("oob_pollling_info_obj_key", pollingInfo);

            startHostService(serviceIntent);
        }

        return;
    }


    /**
     * Bind UI controls in polling layout
     */
    private void bindPollingViews() {
        Button resend = (Button) findViewInHost(R.id.btn_sendAgain);
        resend.setOnClickListener(this);

        TextView messageHeader = (TextView) findViewInHost(R.id.txt_messageHeader);
        TextView messageText = (TextView) findViewInHost(R.id.txt_messageText);
        TextView awhileText = (TextView) findViewInHost(R.id.txt_awhileText);
        RelativeLayout background = (RelativeLayout) findViewInHost(R.id.descriptionParent);

        // SMS uses the text-us background and labels, and voice uses the call-us set.
        if (smsProtocol) {
            background.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_us));

            resend.setText(stringIds.textAgainText);
            awhileText.setText(stringIds.beenAwhileTextText);
            messageHeader.setText(stringIds.textUsBackText);
            messageText.setText(stringIds.textMessageText);
        }
        else {
            background.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_us));

            resend.setText(stringIds.callAgainText);
            awhileText.setText(stringIds.beenAwhileCallText);
            messageHeader.setText(stringIds.callMessageText);
            messageText.setText(stringIds.callComingText);
        }
    }

    /**
     * Schedules the dialog timeout timer if it is not already running
     */
    private void startDialogTimer() {

        // Only one timer exists at a time. A call made while a timer is pending does nothing.
        if (timer == null) {
            timer = new Timer();

            timerRunning = true;

            // The task runs once, on the Timer's own background thread, after the integer resource
            // value in milliseconds.
            timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    dismissCurrentDialog();

                    // Clearing the field lets a later startDialogTimer schedule a new timer.
                    if (timer != null) {
                        timer.cancel();
                        timerRunning = false;
                        timer = null;
                    }

                    return;
                }
            }, DeviceUtils.getIntegerResource(R.integer.oob_dialog_duration));
        }

        return;
    }

    /**
     * Same pattern as before: post the event when resumed and clear the static field, or store it
     * until the next onResume.
     */
    private void dispatchPendingEvent(Serializable pendingEvent) {
        if (pendingEvent != null) {
            if (!resumed) {
                OOBPollingFragment.pendingEvent = pendingEvent;
            }
            else {
                OOBPollingFragment.pendingEvent = null;
                DeviceUtils.getEventBus().post(pendingEvent);
            }
        }
    }

    /**
     * Analytic tracking codes for polling screens
     */
    public final class PollingTrackingCodes {
        /**
         * These are the analytics pages recorded for each poll outcome in onPollStatus.
         */
        TrackingPage exceededCode = TrackingPage.TRACK_POPMONEY_OOB_EXCEEDED_ATTEMPTS;
        TrackingPage invalidCode = TrackingPage.TRACK_POPMONEY_OOB_INVALID_RESPONSE;
        TrackingPage timeoutCode = TrackingPage.TRACK_POPMONEY_OOB_TIME_OUT;
        TrackingPage denyCode = TrackingPage.TRACK_POPMONEY_OOB_DENY;
        TrackingPage successCode = TrackingPage.TRACK_POPMONEY_OOB_SUCCESS;
    }

    /**
     * String resources for polling screens
     */
    public final class PollingStringIds {
        public int sendingAgainText = R.string.poll_oob_sending_again;
        public int callingAgainText = R.string.poll_oob_calling_again;
        public int textAgainText = R.string.poll_oob_text_again;
        public int beenAwhileTextText = R.string.poll_oob_been_awhile_text;
        public int textUsBackText = R.string.poll_oob_text_us_back;
        public int textMessageText = R.string.poll_oob_text_message;
        /**
         * This points to the same resource as textAgainText. It is used for the resend label in
         * the INVALID branch.
         */
        public int textAgainEscalationText = R.string.poll_oob_text_again;
        public int tryAgainEscalationText = R.string.poll_oob_try_again_escalation;
        public int invalidResponseText = R.string.poll_oob_text_message_invalid_response;
        public int callAgainText = R.string.poll_oob_call_again;
        public int beenAwhileCallText = R.string.poll_oob_been_awhile_call;
        public int callComingText = R.string.poll_oob_call_coming;
        public int callMessageText = R.string.poll_oob_call_message;
    }
}
