package com.banking.listeners;

import android.app.PendingIntent;

/**
 * Callbacks for notification service availability.
 */
public interface NotificationCallbacks {

    /**
     * Called when a notification is shown.
     */
    void onNotificationShown(String pushID, String type);

    /**
     * Called when it is not shown anymore
     */
    void onNotificationDismissed(String pushID, String type);

    /**
     * Called when a notification is clicked.
     * @param intent the pending intent of the notification
     */
    void onNotificationClicked(PendingIntent intent);

    /**
     * Called when the notifications are cleared.
     */
    void onNotificationsCleared();

}
