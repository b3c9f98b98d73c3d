/*
 * Hosts the QR scanning step of a mobile cash withdrawal. On creation it resets the session's MCW
 * state to IDLE, and when a HideKeyboardEvent arrives on the event bus it starts the capture
 * activity. A successful scan forwards the scanner's result intent to MCWServiceActivity. A failed
 * scan comes back with result code 11 and an extra naming the failure, which picks one of three
 * retry-or-cancel dialogs. Dialog answers also come through the bus, so they reach this screen
 * only while it is registered between onResume and onPause. localDialogOpen is kept across
 * recreation in the saved bundle.
 */
package com.banking.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.activities.fragment.dialogs.ActionDialogFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.DialogRejectionEvent;
import com.banking.events.FlagEvent;
import com.banking.events.HideKeyboardEvent;
import com.banking.mcw.MCWStep;
import com.banking.mcw.McwState;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;
import com.banking.utils.NamedPreferenceStore;

import java.lang.ref.WeakReference;

public class MCWQRSetupActivity extends IFSActivityController {

    /**
     * Posts the accessibility hint; it holds the activity only through a weak reference, so a
     * queued message does not keep a finished activity reachable.
     */
    private MCWQRSetupHandler handler;

    /**
     * localDialogOpen is raised by the cancel dialog and lowered by either dialog answer;
     * eventsRegistered keeps register and unregister paired so the bus never holds this subscriber
     * twice.
     */
    private boolean localDialogOpen, eventsRegistered;

    private final MobileCashUtils transactionStore = new MobileCashUtils();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBarWrapper.setTitleResId(R.string.mcw_title);

        setLogoutVisibility(View.VISIBLE);

        eventsRegistered = false;
        setupLayout(R.layout.mcw_qr_setup_activity, new int[] { R.id.fragment_mobile_cash_qr_setup });

        localDialogOpen = false;
        if (null != savedInstanceState) {
            localDialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN", false);
        }

        // Starting from IDLE means MCWServiceActivity, once reached, builds and starts a new
        // withdrawal instead of replaying an older step.
        final SessionState appState = SessionState.getInstance();

        // reset MCW transaction state

        appState.mcwState = new McwState(MCWStep.IDLE);

        // The weak reference must be set before any message is posted, because handleMessage reads
        // it without a null check.
        handler = new MCWQRSetupHandler();
        handler.activityRef = new WeakReference<MCWQRSetupActivity>(this);

        Analytics.start(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate, so a recreated screen still knows a cancel dialog is showing.
        outState.putBoolean("LOCAL_DIALOG_OPEN", localDialogOpen);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackPage(TrackingPage.MCW_AT_ATM_OPENED);

        // Registration on resume and removal on pause mean the scan trigger and dialog answers are
        // handled only while this screen is in the foreground.
        if (!eventsRegistered) {
            DeviceUtils.getEventBus().register(this);
            eventsRegistered = true;
        }

        if (null != handler) {
            // Message 100 makes the handler speak the scan hint; posting it rather than running it
            // inline lets it run after onResume returns.
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    public void onPause() {

        if (eventsRegistered) {
            eventsRegistered = false;
            DeviceUtils.getEventBus().unregister(this);
        }

        if (null != handler) {
            handler = null;
        }

        Analytics.flush();

        super.onPause();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // handle back button to return to the previous MCW screen

        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Back always leads to the MCW start screen and finishes this one; returning true
            // stops the default back handling.
            startActivity(new Intent(this, MCWActivity.class));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the pending transaction before asking anything, so it is gone whether or not the
     * dialog is confirmed, and the dialog is shown only while localDialogOpen is false, which
     * keeps repeated taps from stacking dialogs.
     */
    public void onMCWCancel(final View v) {

        // clean up and go back to account summary

        MobileCashUtils.clearMcwTransaction();

        Analytics.trackPage(TrackingPage.MCW_AT_ATM_CANCELLED);

        final String message = DeviceUtils.getStringResource(R.string.mcw_transaction_cancelled);

        if (!localDialogOpen) {
            localDialogOpen = true;

            new ActionDialogFragment.Builder(message)
                    .setConfirmation(DeviceUtils.getStringResource(R.string.mcw_ok_dialog_btn),
                            new DialogConfirmationEvent())
                    .build().display(getSupportFragmentManager());
        }
    }

    @Subscribe
    public void onBeginQRCodeScan(final HideKeyboardEvent event) {

        // onActivityResult acts on the result code alone, so 31 only labels the request.
        startActivityForResult(new Intent(this, MCWQRCodeCaptureActivity.class), 31);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // scan succeeded: hand the result over to the service screen

        if (Activity.RESULT_OK == resultCode) {
            // The scanner's own result intent is retargeted, so its extras become
            // MCWServiceActivity's launch intent, where runPendingAction reads interactionId and
            // atmId.
            data.setClass(this, MCWServiceActivity.class);
            startActivity(data);
            finish();
        } else if (11 == resultCode) {

            // show different error messages depending on the local error

            if (data.getBooleanExtra("DOUBLE_SCAN_ERROR_EVENT", false)) {

                // The failure extras are tested in order, duplicate scan, then timeout, then
                // reader error, so only the first one found chooses the dialog; each consumed
                // extra is removed from the intent.
                data.removeExtra("DOUBLE_SCAN_ERROR_EVENT");

                // show error about a duplicate scan

                showActionDialog(DeviceUtils.getStringResource(R.string.mcw_duplicate_qr_code_title),
                        DeviceUtils.getStringResource(R.string.mcw_duplicate_qr_code),
                        DeviceUtils.getStringResource(R.string.mcw_try_again_btn), new DialogConfirmationEvent(1),
                        DeviceUtils.getStringResource(R.string.mcw_cancel_dialog_btn), new DialogRejectionEvent(1));
            } else if (data.getBooleanExtra("LOCAL_TIMEOUT_EVENT", false)) {

                Analytics.trackPage(TrackingPage.MCW_QR_CODE_SCAN_TIMEOUT);

                data.removeExtra("LOCAL_TIMEOUT_EVENT");

                final String title, message, tryAgainBtn, cancelBtn;

                // show error about not reading the QR code in time

                title = DeviceUtils.getStringResource(R.string.mcw_qr_unread_title);
                tryAgainBtn = DeviceUtils.getStringResource(R.string.mcw_try_again_btn);
                cancelBtn = DeviceUtils.getStringResource(R.string.mcw_cancel_dialog_btn);

                final boolean timedOutBefore;

                final NamedPreferenceStore preferences = MobileCashUtils.getMcwPreferences();
                // The presence of the key, not its value, marks an earlier timeout: the first
                // timeout finds no key, stores it and shows the retry message, and every later one
                // finds it and shows the second message. With no preference store the key is never
                // stored, so each timeout gets the first message.
                if (null != preferences && preferences.contains("KEY_MCW_SCAN_TIMED_OUT")) {
                    timedOutBefore = true;
                } else {
                    timedOutBefore = false;
                }

                if (timedOutBefore) {

                    // message for subsequent timeouts

                    message = DeviceUtils.getStringResource(R.string.mcw_qr_timeout_second_msg);
                } else {

                    // first timeout: remember it

                    final NamedPreferenceStore mcwPreferences = MobileCashUtils.getMcwPreferences();
                    if (null != mcwPreferences) {
                        mcwPreferences.putBoolean("KEY_MCW_SCAN_TIMED_OUT", true);
                    }

                    message = DeviceUtils.getStringResource(R.string.mcw_qr_timeout_retry);
                }

                showActionDialog(title, message, tryAgainBtn, new DialogConfirmationEvent(1), cancelBtn,
                        new DialogRejectionEvent(1));
            } else if (!TextUtils.isEmpty(data.getStringExtra("LOCAL_READER_ERROR_EVENT"))) {

                // The reader error extra is a string and counts only when it is non-empty.
                data.removeExtra("LOCAL_READER_ERROR_EVENT");

                // show error about a camera error when reading the QR code

                final String title, message, tryAgainBtn, cancelBtn;

                title = DeviceUtils.getStringResource(R.string.mcw_qr_unread_title);
                message = DeviceUtils.getStringResource(R.string.mcw_qr_camera_error);
                tryAgainBtn = DeviceUtils.getStringResource(R.string.mcw_try_again_btn);
                cancelBtn = DeviceUtils.getStringResource(R.string.mcw_cancel_dialog_btn);

                // Code 2 here and code 1 from the other two scan dialogs both restart the scanner
                // on confirmation, while either rejection only clears localDialogOpen.
                showActionDialog(title, message, tryAgainBtn, new DialogConfirmationEvent(2), cancelBtn,
                        new DialogRejectionEvent(2));

            }
        }
    }

    @Subscribe
    public void onDialogConfirmationEvent(final DialogConfirmationEvent event) {

        // Any confirmation lowers the dialog flag first, whichever dialog sent it.
        localDialogOpen = false;

        // Codes 1 and 2 come from the scan-error dialogs and relaunch the scanner with the same
        // request code as onBeginQRCodeScan; every other code, including 3 and 4, leaves for the
        // account summary.
        switch (event.requestCode) {
            case 1:
            case 2:

                startActivityForResult(new Intent(this, MCWQRCodeCaptureActivity.class), 31);

                break;

            case 3:
            case 4:
            default:
                // go back to account summary

                startActivity(new Intent(this, AccountDetailActivity.class));
                finish();
                break;
        }
    }

    @Subscribe
    public void onDialogRejectionEvent(final DialogRejectionEvent event) {

        // A rejection only lowers the flag, and the screen stays as it is.
        localDialogOpen = false;
    }

    /**
     * Builds a titled dialog with confirm and reject buttons, shown only while localDialogOpen is
     * false.
     */
    private void showActionDialog(final String title, final String message, final String confirm,
                             final DialogConfirmationEvent confEvent, final String reject, final DialogRejectionEvent rejEvent) {
        if (!localDialogOpen) {

            final ActionDialogFragment.Builder builder = new ActionDialogFragment.Builder(message);
            builder.title = title;
            builder.setConfirmation(confirm, confEvent)
                    .setRejection(reject, rejEvent).build()
                    .display(getSupportFragmentManager());
        }
    }

    @Subscribe
    public void onPrintReceiptSwitchEvent(final FlagEvent event) {

        // The switch state is written under KEY_MCW_PRINT_RECEIPT each time it changes; with no
        // preference store the change is dropped.
        final boolean printReceipt = event.flag;

        final NamedPreferenceStore preferences = MobileCashUtils.getMcwPreferences();
        if (null != preferences) {
            preferences.putBoolean("KEY_MCW_PRINT_RECEIPT", printReceipt);
        }
    }

    /**
     * Built in onCreate, so it runs on the main thread's looper and its view work happens on the
     * UI thread.
     */
    private static final class MCWQRSetupHandler extends Handler {

        WeakReference<MCWQRSetupActivity> activityRef;

        MCWQRSetupHandler() {
        }

        @Override
        public final void handleMessage(final Message msg) {
            // A cleared reference means the activity is gone, so the message is dropped.
            final MCWQRSetupActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            switch (msg.what) {
                case 100:
                    final AccessibilityManager accessibilityManager = (AccessibilityManager) activity
                            .getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // The hint is spoken only when accessibility services are on, and it is
                    // announced through the cancel button view, which the layout must contain.
                    if (null != accessibilityManager && accessibilityManager.isEnabled()) {
                        final View cancelBtn = activity.findViewById(R.id.mobile_cash_cancel);
                        cancelBtn.announceForAccessibility(
                                DeviceUtils.getStringResource(R.string.mcw_touch_for_qr_code));
                    }
                default:
                    break;
            }
        }
    }
}
