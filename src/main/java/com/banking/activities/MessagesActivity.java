/*
 * Hosts the notification center fragment and turns notification errors from the event bus into a
 * single confirmation dialog. It listens on the bus only between onResume and onPause, so errors
 * posted while the activity is paused never reach it. The dialogOpen flag allows at most one error
 * dialog at a time. showErrorMessage sets it, a DialogConfirmationEvent clears it, and it is kept
 * across recreation under "LOCAL_DIALOG_OPEN".
 */
package com.banking.activities;

import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.activities.fragment.dialogs.ConfirmationDialogFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.events.DialogConfirmationEvent;
import com.banking.navigation.NavigationManager;
import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.request.ErrorType;
import com.banking.notifications.request.OperationType;
import com.banking.utils.DeviceUtils;

/**
 * Activity class for the Messages tab.
 */
public class MessagesActivity extends IFSActivityController {
    /**
     * While this is true, new errors are dropped, not queued. It is saved and restored so that it
     * stays in step with a dialog that was open before the activity was recreated.
     */
    private boolean dialogOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarWrapper.setTitleResId(R.string.notification_center_screen_title);
        setLogoutVisibility(0);
        setupLayout(R.layout.messages_activity, new int[]{R.id.fragment_notification_center});
        // Starts false on a fresh launch. A saved bundle overrides it, so a recreated activity
        // does not stack a second dialog on one that is already open.
        this.dialogOpen = false;
        if (savedInstanceState != null) {
            this.dialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key here must match the one read in onCreate.
        outState.putBoolean("LOCAL_DIALOG_OPEN", this.dialogOpen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps each registration paired with
        // one unregistration. The subscriber methods below fire only while the screen is in front.
        DeviceUtils.getEventBus().register(this);
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.TRACK_PUSHNOTIFICATION_MESSAGES_SELECTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtils.getEventBus().unregister(this);
        Analytics.flush();
    }

    @Override
    protected final NavigationManager.NavigationDestination getCurrentNavItem() {
        return NavigationManager.NavigationDestination.MESSAGES;
    }

    /**
     * showErrorMessage gives the dialog a DialogConfirmationEvent. When one arrives here, the flag
     * is cleared so the next error can open a dialog.
     */
    @Subscribe
    public void onDialogConfirmationEvent(DialogConfirmationEvent event) {
        this.dialogOpen = false;
    }

    /**
     * The error type is checked before the operation type. NO_CONNECTION_ERROR returns early with
     * the internet message. NETWORK_ERROR gets its own title and message. Only other errors fall
     * through to the per-operation switch. For example, a NETWORK_ERROR during GET_MESSAGES shows
     * the network error text, not the service-unavailable text.
     */
    @Subscribe
    public void onNotificationErrorEvent(NotificationErrorEvent event) {
        OperationType operationType = event.getType();
        ErrorType errorType = event.getResponseErrorType();
        if (ErrorType.NO_CONNECTION_ERROR == errorType) {
            showErrorMessage(new PushNotificationActivity.ErrorMessage(DeviceUtils.getStringResource(R.string.error_dialog_title), DeviceUtils.getStringResource(R.string.AlertMessage_NetworkErrorInternet) + ""));
            return;
        }
        if (ErrorType.NETWORK_ERROR == errorType) {
            showErrorMessage(new PushNotificationActivity.ErrorMessage(DeviceUtils.getStringResource(R.string.AlertTitle_NetworkError), DeviceUtils.getStringResource(R.string.AlertMessage_NetworkError) + ""));
        } else if (ErrorType.AUTH_FAILURE == errorType) {
            // An auth failure shows no dialog; onSessionTimeout(2) is called instead.
            onSessionTimeout(2);
        } else {
            // Reached for any error type other than the three handled above, whatever the
            // operation type.
            switch (operationType) {
                case GET_MESSAGES:
                    showErrorMessage(new PushNotificationActivity.ErrorMessage(DeviceUtils.getStringResource(R.string.error_dialog_title), DeviceUtils.getStringResource(R.string.notification_service_unavailable) + ""));
                    return;
                default:
                    showErrorMessage(new PushNotificationActivity.ErrorMessage(DeviceUtils.getStringResource(R.string.error_dialog_title), DeviceUtils.getStringResource(R.string.notification_service_unavailable) + ""));
            }
        }
    }

    /**
     * Shows a dialog only if none is open and sets the flag before showing it. The dialog is
     * tagged with the activity's class name in the fragment manager.
     */
    private void showErrorMessage(PushNotificationActivity.ErrorMessage errorMessage) {
        if (!this.dialogOpen) {
            this.dialogOpen = true;
            ConfirmationDialogFragment.newInstance(errorMessage.title, errorMessage.message, new DialogConfirmationEvent()).show(getSupportFragmentManager(), getClass().getName());
        }
    }
}
