/*
 * Runs the push notification settings screen, which hosts a settings fragment and a condition
 * editor fragment and turns notification errors into a single confirmation dialog. Errors reach
 * onNotificationErrorEvent from the event bus while the activity is resumed. They also arrive
 * through the static MessageHandler, which feeds deferred errors back into that method or forwards
 * Google Play Services codes to SettingsActivity. The dialogOpen flag lets only one dialog show at
 * a time, and confirming it resets PushNotificationManager and finishes the activity. editMode and
 * dialogOpen survive recreation through the saved instance state.
 */
package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.activities.fragment.PushNotificationConditionEditorFragment;
import com.banking.activities.fragment.PushNotificationSettingsFragment;
import com.banking.activities.fragment.dialogs.ConfirmationDialogFragment;
import com.banking.controller.IFSActivityController;
import com.banking.events.DialogConfirmationEvent;
import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.events.gcm.NoPlayServiceErrorEvent;
import com.banking.notifications.request.ErrorType;
import com.banking.notifications.request.OperationType;
import com.banking.notifications.PushNotificationManager;
import com.banking.utils.DeviceUtils;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PushNotificationActivity extends IFSActivityController
{
    /**
     * Set by onAttachFragment and null until the fragment in the condition editor container
     * attaches.
     */
    private PushNotificationConditionEditorFragment conditionEditorFragment;
    /**
     * Set by onAttachFragment and null until the fragment in the settings container attaches.
     */
    private PushNotificationSettingsFragment settingsFragment;

    /**
     * Static, so every instance of this activity shares one handler. It is built in onCreate or
     * onResume when null and set to null in onPause. It keeps the activity it was built with and
     * uses it to start activities and to re-run error events.
     */
    private static MessageHandler messageHandler;
    /**
     * Defaults to true on a fresh start and is pushed into both fragments in onCreate. It is saved
     * under LOCAL_EDIT_MODE.
     */
    private boolean editMode;
    /**
     * True while an error dialog is showing. showErrorMessage sets it, and only
     * onDialogConfirmationEvent clears it. It is saved so that a recreated activity still blocks a
     * second dialog.
     */
    private boolean dialogOpen;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // These two container ids are the same ones onAttachFragment matches to fill the fragment
        // fields.
        setupLayout(R.layout.push_notification_activity, new int[]{R.id.fragment_push_notification_settings,
                R.id.fragment_condition_editor});

        actionBarWrapper.setTitleResId(R.string.notifications_screen_title);

        setLogoutVisibility(0);
        dialogOpen = false;

        editMode = true;
        if (messageHandler == null)
        {
            messageHandler = new MessageHandler(this);
        }

        // Restored values override the defaults set just above; getBoolean yields false for a key
        // that is missing.
        if (savedInstanceState != null)
        {
            editMode = savedInstanceState.getBoolean("LOCAL_EDIT_MODE");
            dialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN");
        }

        // Populate data on fragments in case they have just been created
        if (conditionEditorFragment != null && conditionEditorFragment.editingEnabled != editMode)
        {
            conditionEditorFragment.editingEnabled = editMode;
        }

        // A null result from setNotificationsEnabled is treated as no error. A non-null event is
        // not handled here. It is wrapped as message 2 and posted, so onNotificationErrorEvent
        // runs on a later main-thread turn, after onCreate has returned.
        if (settingsFragment != null)
        {
            NotificationErrorEvent event = settingsFragment.setNotificationsEnabled(editMode);
            if (event != null)
            {
                Message errorMessage = new Message();
                errorMessage.what = 2;
                Bundle data = new Bundle();
                // The key ERROR_EVENT must match the key MessageHandler reads back for message 2.
                data.putSerializable("ERROR_EVENT", event);
                errorMessage.setData(data);
                if (messageHandler != null)
                {
                    messageHandler.sendMessage(errorMessage);
                }
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        // Each fragment is matched by its container id, and a fragment with any other id is
        // ignored.
        if (R.id.fragment_push_notification_settings == fragment.getId())
        {
            settingsFragment = (PushNotificationSettingsFragment)fragment;
        }
        else if (R.id.fragment_condition_editor == fragment.getId())
        {
            conditionEditorFragment = (PushNotificationConditionEditorFragment)fragment;
        }
    }

    @Override
    public void onPause()
    {
        // The activity leaves the shared bus before super.onPause and joins it after super.onResume.
        // With the handler dropped, a result code that could go to settings while paused falls
        // through to the dialog instead.
        DeviceUtils.getEventBus().unregister(this);
        messageHandler = null;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rebuilt because onPause set the shared handler to null.
        if (messageHandler == null)
        {
            messageHandler = new MessageHandler(this);
        }

        DeviceUtils.getEventBus().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads when restoring.
        outState.putBoolean("LOCAL_EDIT_MODE", editMode);
        outState.putBoolean("LOCAL_DIALOG_OPEN", dialogOpen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // findItem returns null when the inflated menu has no such item, hence the check. When
        // present, the entry is both hidden and disabled on this screen.
        MenuItem notificationItem = menu.findItem(R.id.app_header_notification);
        if (notificationItem != null)
        {
            notificationItem.setVisible(false);
            notificationItem.setEnabled(false);
        }

        return true;
    }

    @Override
    public final boolean onActionItemSelected(int id)
    {
        return super.onActionItemSelected(id);
    }

    /**
     * Received through the bus only while the activity is registered, between onResume and
     * onPause. Any DialogConfirmationEvent ends the screen, including the one attached to the
     * dialog in showErrorMessage. It clears the flag, resets PushNotificationManager and finishes
     * the activity.
     */
    @Subscribe
    public void onDialogConfirmationEvent(DialogConfirmationEvent event)
    {
        dialogOpen = false;
        PushNotificationManager.reset();
        finish();
    }

    /**
     * Connection, network and auth error types are checked first and override the operation type;
     * only other error types reach the switch. Example: a GET_MESSAGES event with NETWORK_ERROR
     * shows the network error dialog, not the service unavailable text. Called both from the bus
     * and from MessageHandler for message 2.
     */
    @Subscribe
    public void onNotificationErrorEvent(NotificationErrorEvent event)
    {
        OperationType type = event.getType();
        ErrorType errorType = event.getResponseErrorType();

        if (ErrorType.NO_CONNECTION_ERROR == errorType)
        {
            String title = DeviceUtils.getStringResource(R.string.error_dialog_title);
            String message = DeviceUtils.getStringResource(R.string.AlertMessage_NetworkErrorInternet);
            showErrorMessage(new ErrorMessage(title, message));
        }
        else if (ErrorType.NETWORK_ERROR == errorType)
        {
            String title = DeviceUtils.getStringResource(R.string.AlertTitle_NetworkError);
            String message = DeviceUtils.getStringResource(R.string.AlertMessage_NetworkError);
            showErrorMessage(new ErrorMessage(title, message));
        }
        else if (ErrorType.AUTH_FAILURE == errorType)
        {
            // Auth failures show no dialog here and take the session timeout path instead.
            onSessionTimeout(2);
        }
        else
        {
            ErrorMessage message;
            // Every branch assigns message and ends in showErrorMessage, except the recoverable
            // Play Services one. Operation types differ only in the body text they choose.
            switch (type)
            {
                case CREATE_DESTINATION:
                case GET_DESTINATIONS:
                case UPDATE_DESTINATION:
                case DELETE_DESTINATION:
                case SUBSCRIBE:
                case GET_SUBSCRIPTIONS:
                case UNSUBSCRIBE:
                case UPDATE_SUBSCRIPTION:
                case GET_EVENT_TYPES:
                case GET_SUBSCRIPTION:
                case GET_MESSAGES:
                    {
                        String title = DeviceUtils.getStringResource(R.string.error_dialog_title);
                        String content = DeviceUtils.getStringResource(R.string.notification_service_unavailable);
                        message = new ErrorMessage(title, content);
                        break;
                    }
                case REGISTER_GCM:
                case UNREGISTER_GCM:
                case UPDATE_GCM:
                    {
                        String title = DeviceUtils.getStringResource(R.string.error_dialog_title);
                        String content = DeviceUtils.getStringResource(R.string.notification_service_unavailable);
                        message = new ErrorMessage(title, content);
                        break;
                    }
                case NO_PLAY_SERVICE_LIBRARY:
                    {
                        // Events whose type is NO_PLAY_SERVICE_LIBRARY must be
                        // NoPlayServiceErrorEvent instances, or this cast throws
                        // ClassCastException.
                        NoPlayServiceErrorEvent noPlayServiceErrorEvent = (NoPlayServiceErrorEvent)event;
                        int resultCode = noPlayServiceErrorEvent.resultCode;

                        // When isUserRecoverableError accepts the code and a handler exists, the code goes to the
                        // handler and no dialog is shown. Otherwise, including while paused, the
                        // device-not-supported dialog appears.
                        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && messageHandler != null)
                        {
                            // Hand the error code over to the settings screen
                            Message errorMessage = new Message();
                            errorMessage.what = 1;
                            errorMessage.arg1 = resultCode;
                            messageHandler.sendMessage(errorMessage);
                            // Returning here skips showErrorMessage, so dialogOpen stays
                            // unchanged.
                            return;
                        }

                        String title = DeviceUtils.getStringResource(R.string.error_dialog_title);
                        String content = DeviceUtils.getStringResource(R.string.notification_device_not_supported);
                        message = new ErrorMessage(title, content);
                        break;
                    }
                case NO_ALERTS_CONFIGURATION:
                    {
                        String title = DeviceUtils.getStringResource(R.string.error_dialog_title);
                        String content = DeviceUtils.getStringResource(R.string.configuration_missing_dialog);
                        message = new ErrorMessage(title, content);
                        break;
                    }
                // Covers operation types not listed above, such as UNKNOWN_ERROR from the
                // handler's fallback event.
                default:
                    {
                        String title = DeviceUtils.getStringResource(R.string.error_dialog_title);
                        String content = DeviceUtils.getStringResource(R.string.notification_service_unavailable);
                        message = new ErrorMessage(title, content);
                    }
            }
            showErrorMessage(message);
        }
    }

    /**
     * While dialogOpen is true, further errors are dropped, not queued. Example: if two failures
     * arrive back to back, only the first one's text is shown. The dialog is tagged with this
     * class's name.
     */
    private void showErrorMessage(ErrorMessage message)
    {
        if (!dialogOpen)
        {
            dialogOpen = true;
            ConfirmationDialogFragment.newInstance(message.title, message.message, new DialogConfirmationEvent())
                    .show(getSupportFragmentManager(), getClass().getName());
        }
    }

    /**
     * Created from onCreate or onResume, which run on the main thread, so its messages are handled
     * on the main looper. As a static nested class it reaches the activity only through its field.
     */
    static final class MessageHandler extends Handler
    {
        private PushNotificationActivity activity;

        MessageHandler(PushNotificationActivity pushNotificationActivity)
        {
            this.activity = pushNotificationActivity;
        }

        @Override
        public final void handleMessage(Message msg)
        {
            // 1: Google Play Services error, 2: deferred notification error event
            if (1 == msg.what)
            {
                // arg1 carries the Play Services result code set in onNotificationErrorEvent.
                // SettingsActivity receives it under GOOGLE_PLAY_ERROR_CODE_KEY, and the manager
                // is reset after the launch.
                int errorCode = msg.arg1;
                Intent intent = new Intent(activity, SettingsActivity.class);
                intent.putExtra("GOOGLE_PLAY_ERROR_CODE_KEY", errorCode);
                activity.startActivity(intent);
                PushNotificationManager.reset();
            }
            else if (2 == msg.what)
            {
                // Reads the event that onCreate stored under ERROR_EVENT and runs it through
                // onNotificationErrorEvent, which may show the dialog. Messages with other what
                // values are ignored.
                Bundle data = msg.getData();
                NotificationErrorEvent event;
                if (data != null)
                {
                    event = (NotificationErrorEvent)data.getSerializable("ERROR_EVENT");
                }
                else
                {
                    event = new NotificationErrorEvent(-1, OperationType.UNKNOWN_ERROR);
                }
                activity.onNotificationErrorEvent(event);
            }
        }
    }

    /**
     * Title and body text for the confirmation dialog; showErrorMessage reads the fields directly.
     */
    public static final class ErrorMessage
    {
        String title;
        String message;

        ErrorMessage(String title, String message)
        {
            this.title = title;
            this.message = message;
        }
    }
}
