/*
 * Notification that, when opened, leads to a given activity: getIntent builds an explicit Intent
 * for the stored class and attaches any extras Bundle under LINKED_NOTIFICATION_EXTRAS.
 */
package com.banking.model.datacontainer.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.banking.utils.AppConstants.NotificationType;

public class LinkedActivityNotification extends NotificationMessage {

    public static String LINKED_NOTIFICATION_EXTRAS = "LINKED_NOTIFICATION_EXTRAS";

    private final Class mTargetActivity;
    private Bundle mExtras;

    public LinkedActivityNotification(Class targetActivity, String notificationDate) {
        super(NotificationType.LINKED_ACTIVITY_NOTIFICATION, notificationDate);
        this.mTargetActivity = targetActivity;
    }

    /**
     * Replaces any Bundle set earlier rather than merging; call it before getIntent for the extras
     * to be included.
     */
    public void addExtras(Bundle extras) {
        this.mExtras = extras;
    }

    public Intent getIntent(Context context) {
        Intent i = new Intent(context, mTargetActivity);
        if(mExtras != null) {
            i.putExtra(LINKED_NOTIFICATION_EXTRAS, mExtras);
        }
        return i;
    }
}
