/*
 * Runs the polling step of out-of-band verification once a destination is chosen. onCreate builds
 * a verify request from intent extras on a fresh start, or restores it as a parcelable on
 * re-creation, then hands it to the fragment and starts its polling service. Bus events received
 * between onResume and onPause drive the rest. Timeouts and resend prompts open dialogs whose
 * confirmation restarts polling. Completion or a service error finishes with RESULT_OK and an
 * error type, and rejection finishes with RESULT_CANCELED. Back and home open a keep-going dialog
 * instead of leaving.
 */
package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.activities.fragment.OOBPollingFragment;
import com.banking.activities.fragment.dialogs.ConfirmationDialogFragment;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.events.BooleanStateEvent;
import com.banking.events.DialogRejectionEvent;
import com.banking.events.IndexedStateEvent;
import com.banking.events.OOBDialogConfirmationEvent;
import com.banking.events.PaymentCompletedEvent;
import com.banking.events.VisibilityStateEvent;
import com.banking.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.model.request.beans.VerifyOOBHighRiskInfoObj;
import com.banking.p2p.OobErrorType;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

public class P2POOBPollingActivity extends IFSActivityController {
    /**
     * The one source of payment id, transaction id and state handle for every restart and result;
     * it is saved and restored across re-creation.
     */
    private VerifyOOBHighRiskInfoObj verifyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarWrapper.setHomeAsUp(true);
        actionBarWrapper.setTitleResId(R.string.p2p_oob_init);
        setLogoutVisibility(0);
        int[] layourIds = new int[]{R.id.fragment_P2POOBHeader,
                R.id.fragment_P2POOBFragment};
        setupLayout(R.layout.p2p_oob_polling_activity, layourIds);

        if (savedInstanceState == null) {
            Intent src = getIntent();

            // Filled from the extras the launching screen writes, while the customer id comes from
            // the current session. Analytics start and page tracking happen here only on a fresh
            // start, not after a restore.
            verifyInfo = new VerifyOOBHighRiskInfoObj();
            verifyInfo.setStateHandle(src.getStringExtra("state_handle_key"));
            verifyInfo.setPaymentId(src.getStringExtra("oob_payment_id_key"));
            verifyInfo.setTrnxId(src.getStringExtra("trnxid_key"));
            SessionState sessionState = SessionState.getInstance();
            verifyInfo.setFICustomerId(sessionState.userId);
            verifyInfo.setContactInfo(src.getStringExtra("oob_phone_number_key"));
            verifyInfo.setChannelType(src.getStringExtra("oob_protocol_key"));
            verifyInfo.setIdType(src.getStringExtra("oob_contact_id_key"));
            Analytics.start(this);
            // Only the exact channel type VOICE is tracked as voice polling; any other value, null
            // included, is tracked as text polling.
            if ("VOICE".equals(verifyInfo.getChannelType())) {

                Analytics.trackPage(TrackingPage.TRACK_POPMONEY_OOB_VOICE_POLLING);
            } else {

                Analytics.trackPage(TrackingPage.TRACK_POPMONEY_OOB_TEXT_POLLING);

            }
        } else {
            verifyInfo = savedInstanceState.getParcelable("oob_pollling_info_obj_key");
        }

        // Runs after both branches, so the fragment gets either the new or the restored request.
        // The cast needs the layout set up above to hold an OOBPollingFragment in that container,
        // and polling starts on every creation, re-creation included.
        OOBPollingFragment fragment =
                (OOBPollingFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_P2POOBFragment);

        fragment.pollingInfo = verifyInfo;
        fragment.startPollingService();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("oob_pollling_info_obj_key", verifyInfo);
    }

    @Override
    protected void onResume() {
        // register to listen for event callbacks
        DeviceUtils.getEventBus().register(this);
        super.onResume();
        Analytics.start(this);
    }

    @Override
    protected void onPause() {
        // release listening for event callbacks
        DeviceUtils.getEventBus().unregister(this);
        super.onPause();
        Analytics.flush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onActionItemSelected(int item) {
        if (android.R.id.home == item) {
            showKeepGoingDialog();
            return true;
        }

        return super.onActionItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showKeepGoingDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /*
    Event bus callbacks
     */
    @Subscribe
    public void onDialogConfirmation(OOBDialogConfirmationEvent event) {
        // Code 1, posted by the resend and timeout dialogs, restarts polling with a new init
        // request for the same payment and transaction under the current session user; code 3 logs
        // out.
        switch (event.code) {

            case 1:
                //start polling
                InitOOBHighRiskInfoObj baseInfo = new InitOOBHighRiskInfoObj();
                baseInfo.setPaymentId(verifyInfo.getPaymentId());
                baseInfo.setTrnxId(verifyInfo.getTrnxId());
                SessionState state = SessionState.getInstance();
                baseInfo.setFICustomerId(state.userId);

                ((OOBPollingFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_P2POOBFragment))
                        .startPolling(baseInfo);
                break;

            case 3:
                logout();
                break;
        }
    }

    /*
    Event bus callbacks
     */
    @Subscribe
    public void onDialogRejection(DialogRejectionEvent event) {
        //dispatch result
        setResult(RESULT_CANCELED);
        finish();
    }

    /*
    Event bus callbacks
     */
    @Subscribe
    public void onOOBSendAgain(VisibilityStateEvent event) {
        // visible picks text wording over call wording, and enabled matters only for text.
        // Example: visible and enabled give the text-me-again title with the invalid-text message;
        // visible alone gives the allow-text message; not visible gives the call-again title and
        // allow-call message whatever enabled is.
        int title = event.visible ? R.string.poll_oob_text_me_again
                : R.string.poll_oob_call_again;
        int message = event.visible ? (event.enabled ? R.string.poll_oob_invalid_text_msg
                : R.string.poll_oob_allow_text_msg) : R.string.poll_oob_allow_call_msg;

        TwoButtonConfirmationDialogFragment dialog =
                TwoButtonConfirmationDialogFragment.newInstance(
                        DeviceUtils.getStringResource(title),
                        DeviceUtils.getStringResource(message),
                        DeviceUtils.getStringResource(R.string.AlertButton_OK),
                        new OOBDialogConfirmationEvent(1));
        dialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /*
   Event bus callbacks
    */
    @Subscribe
    public void onOOBTimeout(PaymentCompletedEvent event) {
        // Try again posts code 1 to restart polling; the negative button posts a
        // DialogRejectionEvent, which onDialogRejection turns into RESULT_CANCELED.
        TwoButtonConfirmationDialogFragment dialog = TwoButtonConfirmationDialogFragment.newInstanceWithNegative(
                DeviceUtils.getStringResource(R.string.poll_oob_alert_title_sorry),
                DeviceUtils.getStringResource(R.string.poll_oob_didnt_get_respose_in_time),
                DeviceUtils.getStringResource(R.string.poll_oob_try_again),
                new OOBDialogConfirmationEvent(1),
                DeviceUtils.getStringResource(R.string.dialog_fragment_negative_button),
                new DialogRejectionEvent());
        dialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /*
    Event bus callbacks
     */
    @Subscribe
    public void onOOBRequestError(IndexedStateEvent event) {
        // Returned as RESULT_OK with OOB_SERVICE_ERROR. When launched with
        // FLAG_ACTIVITY_FORWARD_RESULT, as P2POOBActivity launches it, this result goes to that
        // screen's caller.
        Intent retVal = new Intent();
        retVal.putExtra("oob_success_key", event.enabled);
        retVal.putExtra("oob_payment_id_key", verifyInfo.getPaymentId());
        retVal.putExtra("trnxid_key", verifyInfo.getTrnxId());
        retVal.putExtra("state_handle_key", verifyInfo.getStateHandle());
        retVal.putExtra("oob_error_type_key", OobErrorType.OOB_SERVICE_ERROR);

        //dispatch result
        setResult(RESULT_OK, retVal);
        finish();
    }

    /*
    Event bus callbacks
     */
    @Subscribe
    public void onOOBComplete(BooleanStateEvent event) {
        // Same layout as the error result but with OOB_ERROR_NONE; the event's enabled flag is the
        // success value, so a finished but failed verification is still RESULT_OK.
        Intent retVal = new Intent();
        retVal.putExtra("oob_success_key", event.enabled);
        retVal.putExtra("oob_payment_id_key", verifyInfo.getPaymentId());
        retVal.putExtra("trnxid_key", verifyInfo.getTrnxId());
        retVal.putExtra("state_handle_key", verifyInfo.getStateHandle());
        retVal.putExtra("oob_error_type_key", OobErrorType.OOB_ERROR_NONE);

        //dispatch result
        setResult(RESULT_OK, retVal);
        finish();
    }

    /**
     * Offers to keep going when back or home is pressed; its event uses code 2.
     */
    private void showKeepGoingDialog() {
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(
                DeviceUtils.getStringResource(R.string.poll_oob_alert_title_keep_going),
                DeviceUtils.getStringResource(R.string.poll_oob_alert_message_keep_going),
                new OOBDialogConfirmationEvent(2));
        dialog.show(getSupportFragmentManager(), getClass().getName());
    }
}
