/*
 * Drives the mobile cash withdrawal screen from the session's McwState. On every start,
 * runPendingAction either launches MCWService with a new McwTransaction when the step is IDLE, or
 * replays the current step through MCWServiceHandler so the wait and terminal fragments show it.
 * Progress arrives as bus events, each turned by messageFor or errorMessage into a Message whose
 * arg1 encodes the step and whose data may name an McwErrorType. The handler then sets the
 * fragments' layouts, the bottom buttons and the back button. The button callbacks repeat, save,
 * cancel or log out, and their OK dialogs lead to the account summary.
 */
package com.banking.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.activities.fragment.MCWTerminalFragment;
import com.banking.activities.fragment.MCWWaitFragment;
import com.banking.activities.fragment.dialogs.ActionDialogFragment;
import com.banking.analytics.Analytics;
import com.banking.controller.IFSActivityController;
import com.banking.events.AlertDismissedEvent;
import com.banking.events.CloseScreenEvent;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.PayloadEvent;
import com.banking.events.ShowPinEvent;
import com.banking.mcw.MCWStep;
import com.banking.mcw.McwErrorType;
import com.banking.mcw.McwState;
import com.banking.mcw.McwTransaction;
import com.banking.navigation.NavigationManager;
import com.banking.services.MCWService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;
import com.banking.utils.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MCWServiceActivity extends IFSActivityController {

    /**
     * Set in onAttachFragment when the layout attaches the fragments; the handler updates them for
     * each step.
     */
    private MCWWaitFragment waitFragment;

    private MCWTerminalFragment terminalFragment;

    /**
     * dialogOpen limits showMessageDialog to one dialog until a confirmation lowers it;
     * backButtonEnabled is raised when COMPLETE is drawn and lowered by a repeat, and both survive
     * recreation through the saved bundle.
     */
    private boolean dialogOpen, eventsRegistered, backButtonEnabled;

    /**
     * Session singleton whose mcwState is read here and replaced on repeat; the QR setup screen
     * resets it to IDLE before a withdrawal.
     */
    private SessionState appState;

    private MCWServiceHandler handler;

    private final MobileCashUtils transactionStore = new MobileCashUtils();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBarWrapper.setTitleResId(R.string.mcw_title);
        actionBarWrapper.setHomeAsUp(false);

        backButtonEnabled = false;
        dialogOpen = false;
        eventsRegistered = false;
        appState = SessionState.getInstance();

        setLogoutVisibility(View.GONE);

        if (null != savedInstanceState) {
            dialogOpen = savedInstanceState.getBoolean("DIALOG_OPEN", false);
            backButtonEnabled = savedInstanceState.getBoolean("BACK_BUTTON_ENABLED", false);
        }

        handler = new MCWServiceHandler();
        handler.activityRef = new WeakReference<MCWServiceActivity>(this);

        setupLayout(R.layout.mcw_service_activity, new int[] { R.id.fragment_mobile_cash_wait, R.id.fragment_mobile_cash_terminal });

        Analytics.start(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here as well as in onResume lets bus events reach the screen from onStart
        // on, and the flag keeps it a single registration.
        registerEventBus();

        MobileCashUtils.clearMcwScanTimeout();

        // Runs on each start, so a returning or recreated screen redraws the stored step and an
        // IDLE state starts the service.
        runPendingAction();
    }

    @Override
    public void onAttachFragment(final Fragment attachedFragment) {
        super.onAttachFragment(attachedFragment);

        // cache fragment references

        if (R.id.fragment_mobile_cash_wait == attachedFragment.getId()) {
            waitFragment = (MCWWaitFragment) attachedFragment;
        } else if (R.id.fragment_mobile_cash_terminal == attachedFragment.getId()) {
            terminalFragment = (MCWTerminalFragment) attachedFragment;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("DIALOG_OPEN", dialogOpen);
        outState.putBoolean("BACK_BUTTON_ENABLED", backButtonEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();

        registerEventBus();
    }

    private void registerEventBus() {

        if (!eventsRegistered) {
            DeviceUtils.getEventBus().register(this);
            eventsRegistered = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (eventsRegistered) {
            eventsRegistered = false;
            DeviceUtils.getEventBus().unregister(this);
        }

        Analytics.flush();
    }

    @Override
    protected final boolean stopFragments() {

        // clear the pending MCW transaction after these errors

        final McwErrorType error = appState.mcwState.error;
        // These three errors clear the stored transaction before the base class stops the
        // fragments; other errors leave it in place for a repeat or save.
        if (null != error && (McwErrorType.MCW_UNKNOWN_ERROR == error || McwErrorType.MCW_INITIATE_BAD_REQUEST_ERROR == error || McwErrorType.MCW_INTERACTION_NETWORK_ERROR == error)) {
            MobileCashUtils.clearMcwTransaction();
        }

        return super.stopFragments();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // handle back button to return to the previous MCW screen once it is enabled

        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Back is always consumed, but it only navigates to the MCW start screen after
            // COMPLETE enables it, so during authentication and initiation it does nothing.
            if (backButtonEnabled) {
                startActivity(new Intent(this, MCWActivity.class));
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final NavigationManager.NavigationDestination getCurrentNavItem() {

        return NavigationManager.NavigationDestination.MOBILE_CASH;
    }

    /**
     * A session timeout finishes this screen.
     */
    @Override
    public final void onSessionTimeout(final int timeoutType) {
        // leaving this screen finishes the activity

        finish();
    }

    /**
     * Clears the stored transaction before logging out, so nothing pending outlives the session.
     */
    public void onMCWLogout(final View v) {

        MobileCashUtils.clearMcwTransaction();

        logout();
    }

    /**
     * Expects mcwState.error to be set, because it is dereferenced without a check. The error
     * is read before the state is reset to IDLE, since the reset discards it.
     */
    public void onMCWRepeat(final View v) {

        final McwErrorType error = appState.mcwState.error;
        appState.mcwState = new McwState(MCWStep.IDLE);

        // reset session information associated with current request

        if (error.retryable) {
            // Only errors marked retryable drop the stored interaction id; for the rest it stays
            // in the preferences.
            PreferenceStore.removeKey("LastUsedInteractionId");
        }

        // reset visibility of the views changed by the handler

        findViewById(R.id.terminal_layout).setVisibility(View.GONE);

        // These resets undo what the ERROR step shows, returning the screen to its waiting look
        // before the next step is drawn.
        actionBarWrapper.setHomeAsUp(false);

        setLogoutVisibility(View.GONE);

        findViewById(R.id.mobile_cash_logout).setVisibility(View.GONE);
        findViewById(R.id.mobile_cash_repeat).setVisibility(View.GONE);
        findViewById(R.id.mobile_cash_save).setVisibility(View.GONE);
        findViewById(R.id.mobile_cash_cancel).setVisibility(View.GONE);

        // Back stays disabled until a later COMPLETE step enables it again.
        backButtonEnabled = false;

        switch (error) {

            case MCW_TID_MISMATCH:
            case MCW_OAUTH2_NETWORK_ERROR: {
                // Because mcwState was just reset to IDLE, this builds a new McwTransaction and
                // starts MCWService again on the same screen.
                runPendingAction();
                break;
            }

            case MCW_UNKNOWN_ERROR:
            case MCW_INITIATE_BAD_REQUEST_ERROR: {
                // These two errors are not retried here: the transaction is cleared and the flow
                // restarts from the MCW start screen.
                MobileCashUtils.clearMcwTransaction();
                // jump back to the start screen
                startActivity(new Intent(this, MCWActivity.class));
                finish();
                break;
            }

            case MCW_INITIATE_AUTH_ERROR: {
                // go back to the QR code screen

                startActivity(new Intent(this, MCWQRSetupActivity.class));
                finish();
                break;
            }

            // Any other error stays on this screen with mcwState at IDLE and only the resets above
            // applied.
            default:
                break;
        }
    }

    /**
     * Either of the two errors below drops the stored interaction id, then the pending transaction
     * is staged for later. The outcome picks the dialog, code 2 for saved and code 3 for failed,
     * and both lead to the account summary on confirmation.
     */
    public void onMCWSave(final View v) {

        final McwErrorType error = appState.mcwState.error;

        // clear the last interaction id for these errors

        if (null != error && McwErrorType.MCW_TID_MISMATCH == error) {
            PreferenceStore.removeKey("LastUsedInteractionId");
        } else if (null != error && (McwErrorType.MCW_OAUTH2_NETWORK_ERROR == error)) {
            PreferenceStore.removeKey("LastUsedInteractionId");

        }

        // save mobile cash transaction to be used later

        boolean txnStaged = false;

        // With no pending transaction nothing is staged, and the failure message is shown.
        if (MobileCashUtils.hasPendingMcwTransaction()) {
            final String id = MobileCashUtils.getMcwId();
            final float amount = MobileCashUtils.getMcwAmount();

            txnStaged = MobileCashUtils.stageMcwTransaction(id, amount);
        }

        if (txnStaged) {
            final String message = DeviceUtils
                    .getStringResource(R.string.mcw_transaction_saved);
            showMessageDialog(2, message);
        } else {
            final String message = DeviceUtils
                    .getStringResource(R.string.mcw_transaction_save_failed);
            showMessageDialog(3, message);
        }
    }

    /**
     * Unlike the repeat path, cancel always drops the interaction id, and request code 4 sends the
     * user to the account summary once OK is tapped.
     */
    public void onMCWCancel(final View v) {

        // clear the pending transaction

        MobileCashUtils.clearMcwTransaction();

        // reset session information associated with current request

        PreferenceStore.removeKey("LastUsedInteractionId");

        // inform the user about the cancellation

        final String message = DeviceUtils.getStringResource(R.string.mcw_transaction_cancelled);
        showMessageDialog(4, message);
    }

    @Subscribe
    public void onDialogConfirmationEvent(final DialogConfirmationEvent event) {

        // Any confirmation lowers dialogOpen so the next showMessageDialog can display.
        dialogOpen = false;

        // Codes 2, 3 and 4 come from the save and cancel dialogs; any other code leaves the screen
        // unchanged.
        switch (event.requestCode) {

            case 2:
            case 4:
            case 3: {
                // go back to the account summary page
                startActivity(new Intent(this, AccountDetailActivity.class));
                finish();

                break;
            }
            default:
                break;
        }
    }

    /**
     * Turns the stored step into action: IDLE starts the service, and every other step is sent to
     * the handler, which redraws the matching screen state.
     */
    private void runPendingAction() {

        final McwState flags = appState.mcwState;

        switch (flags.step) {
            case MCWStep.IDLE: {

                final Locale locale = Locale.US;

                final Intent data = getIntent();

                // Both ids come from the intent that launched this screen, which the QR setup
                // screen builds from the scanner result; without an intent they are null.
                final String interactionId = null != data ? data.getStringExtra("interactionId") : null;
                final String atmId = null != data ? data.getStringExtra("atmId") : null;

                // The receipt choice and the transaction id and amount come from MobileCashUtils
                // rather than from the intent.
                final boolean printReceipt = MobileCashUtils.shouldPrintMcwReceipt();

                final String id = MobileCashUtils.getMcwId();
                final float amount = MobileCashUtils.getMcwAmount();

                // Currency and locale are fixed, so every transaction built here uses USD and the
                // US locale.
                final String currencyCode = "USD";

                final McwTransaction mcwTransaction = new McwTransaction(interactionId, atmId, id, amount, currencyCode, printReceipt, locale);

                final Intent service = new Intent(this, MCWService.class);
                service.putExtra("mcwTransactionKey", mcwTransaction);

                startService(service);

                break;
            }

            case MCWStep.ERROR: {

                // send "error" message to Handler

                final Message message;
                if (flags.error != null) {
                    // An ERROR state without an error type is sent with no KEY_ERROR, which the
                    // handler treats as MCW_UNKNOWN_ERROR.
                    message = errorMessage(flags.step, flags.error);
                } else {
                    message = messageFor(flags.step);
                }
                handler.sendMessage(message);

                break;
            }

            default: {

                // send message to Handler to trigger correct screen transitions

                final Message message = messageFor(flags.step);
                handler.sendMessage(message);

                break;
            }
        }
    }

    /**
     * Bus events serve as step signals: AlertDismissedEvent means authenticating, ShowPinEvent
     * initiating, CloseScreenEvent complete and PayloadEvent an error, and each is posted only
     * while a handler exists.
     */
    @Subscribe
    public void onAuthenticating(final AlertDismissedEvent event) {

        DeviceUtils.checkLogEnabled();

        if (null != handler) {

            final Message message = messageFor(MCWStep.AUTHENTICATING);

            handler.sendMessage(message);
        }
    }

    @Subscribe
    public void onInitiating(final ShowPinEvent event) {

        DeviceUtils.checkLogEnabled();

        if (null != handler) {

            final Message message = messageFor(MCWStep.INITIATING);

            handler.sendMessage(message);
        }
    }

    @Subscribe
    public void onComplete(final CloseScreenEvent event) {

        DeviceUtils.checkLogEnabled();

        if (null != handler) {

            final Message message = messageFor(MCWStep.COMPLETE);

            handler.sendMessage(message);
        }
    }

    @Subscribe
    public void onError(final PayloadEvent event) {

        new StringBuilder("MCW error").append(event.payload);

        DeviceUtils.checkLogEnabled();

        if (null != handler) {

            // The payload is the McwErrorType; its name travels in the message data and the
            // handler turns it back into the enum.
            final Message message = errorMessage(MCWStep.ERROR, event.payload);

            handler.sendMessage(message);
        }
    }

    /**
     * Stores the step minus one in arg1 because the handler reads the step back as
     * MCWStep.getSteps()[arg1]. A step of value 3 goes out as 2 and comes back as getSteps()[2],
     * so the array must hold each step at index step minus one for the right case to run.
     */
    private static Message messageFor(final int step) {

        final Message message = new Message();

        message.arg1 = step - 1;

        return message;
    }

    /**
     * Adds the error's enum name under KEY_ERROR; valueOf in the handler reverses it, so only
     * names of McwErrorType constants may be stored here.
     */
    private static Message errorMessage(final int step, final McwErrorType error) {

        final Message message = messageFor(step);

        final Bundle data = new Bundle();
        data.putString("KEY_ERROR", error.name());
        message.setData(data);

        return message;
    }

    private static final class MCWServiceHandler extends Handler {

        WeakReference<MCWServiceActivity> activityRef;

        MCWServiceHandler() {
        }

        @Override
        public final void handleMessage(final Message msg) {

            final MCWServiceActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            // arg1 is an index into the step list, not the step itself; see messageFor for the
            // encoding.
            final int step = MCWStep.getSteps()[msg.arg1];
            switch (step) {

                case MCWStep.AUTHENTICATING:
                    // update the wait fragment for the authentication step
                    activity.waitFragment.handlePendingError();

                    activity.announceStatus(R.string.mcw_please_wait_authenticate);

                    // hide the terminal layouts for now
                    activity.terminalFragment.hideLayouts();
                    break;

                case MCWStep.INITIATING:
                    // update the wait fragment for the initiation step

                    activity.waitFragment.showInitiating();

                    activity.announceStatus(R.string.mcw_please_wait_initiate);

                    activity.terminalFragment.hideLayouts();
                    break;

                case MCWStep.COMPLETE: {
                    // hide the wait indicator and show the initiated layout
                    activity.waitFragment.hideWait();
                    final MCWTerminalFragment terminal = activity.terminalFragment;
                    // The status is announced only when the initiated layout first becomes
                    // visible, so replaying COMPLETE on a later start does not repeat it.
                    if (terminal.initiatedLayout.getVisibility() != View.VISIBLE) {
                        terminal.announceTransactionStatus();
                        terminal.initiatedLayout.setVisibility(View.VISIBLE);
                    }
                    terminal.errorLayout.setVisibility(View.GONE);

                    activity.actionBarWrapper.setHomeAsUp(true);
                    // Back becomes usable only from here, letting the user leave a finished
                    // withdrawal for the MCW start screen.
                    activity.backButtonEnabled = true;

                    // show the bottom buttons that belong to this situation

                    activity.findViewById(R.id.terminal_layout).setVisibility(View.VISIBLE);

                    // After completion, logout is the only bottom button shown.
                    activity.findViewById(R.id.mobile_cash_logout).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.mobile_cash_repeat).setVisibility(View.GONE);
                    activity.findViewById(R.id.mobile_cash_save).setVisibility(View.GONE);
                    activity.findViewById(R.id.mobile_cash_cancel).setVisibility(View.GONE);

                    break;
                }

                case MCWStep.ERROR:
                    // prepare error message for display, toggle the buttons for this error

                    final McwErrorType error;
                    // A missing KEY_ERROR, as sent for an ERROR state with no error type, falls
                    // back to the general error.
                    if (null == msg.getData().getString("KEY_ERROR")) {
                        // really shouldn't happen, so handling this as a general error
                        error = McwErrorType.MCW_UNKNOWN_ERROR;
                    } else {
                        // look up error
                        error = McwErrorType.valueOf(msg.getData().getString("KEY_ERROR"));
                    }

                    // Each fragment is updated only if attached, while the action bar and bottom
                    // buttons below are set either way.
                    if (null != activity.waitFragment) {
                        activity.waitFragment.hideWait();
                    }
                    if (null != activity.terminalFragment) {
                        final MCWTerminalFragment terminal = activity.terminalFragment;
                        terminal.initiatedLayout.setVisibility(View.GONE);
                        terminal.errorLayout.setVisibility(View.VISIBLE);
                        terminal.errorTitle.setText(DeviceUtils.getStringResource(error.titleResId));
                        final String errorMsg = DeviceUtils.getStringResource(error.messageResId);
                        terminal.errorText.setText(errorMsg);

                        // The spoken text is the same message placed on the error view.
                        terminal.announceMessage(errorMsg);
                    }

                    activity.actionBarWrapper.setHomeAsUp(true);

                    activity.findViewById(R.id.terminal_layout).setVisibility(View.VISIBLE);

                    // Each bottom button follows one flag of the error type: repeat follows
                    // showsRepeat, save follows showsSave, cancel follows dismissable and logout
                    // follows networkError.
                    activity.findViewById(R.id.mobile_cash_repeat).setVisibility(error.showsRepeat ? View.VISIBLE : View.GONE);
                    activity.findViewById(R.id.mobile_cash_save).setVisibility(error.showsSave ? View.VISIBLE : View.GONE);
                    activity.findViewById(R.id.mobile_cash_cancel).setVisibility(error.dismissable ? View.VISIBLE : View.GONE);
                    activity.findViewById(R.id.mobile_cash_logout).setVisibility(error.networkError ? View.VISIBLE : View.GONE);

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Shows an OK-only dialog whose confirmation carries requestCode back through the bus; while
     * dialogOpen is set, further calls are ignored, so a second message is dropped rather than
     * queued.
     */
    private void showMessageDialog(final int requestCode, final String message) {
        if (!dialogOpen) {
            dialogOpen = true;

            new ActionDialogFragment.Builder(message).setConfirmation(DeviceUtils.getStringResource(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(requestCode)).build().show(getSupportFragmentManager(), getClass().getName());
        }
    }

    /**
     * Speaks a status only when accessibility services are enabled, using the drop shadow view as
     * the announcing view, so that view must be in the layout.
     */
    private void announceStatus(final int messageResId) {

        final AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (null != accessibilityManager && accessibilityManager.isEnabled()) {
            final View dropShadow = findViewById(R.id.mobile_cash_drop_shadow);
            dropShadow.announceForAccessibility(DeviceUtils.getStringResource(messageResId));
        }
    }
}
