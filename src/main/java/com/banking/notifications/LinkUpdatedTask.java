/*
 * Runs in the background and, while holding the manager's lock, passes the first given
 * subscription link to the attached listener's onSubscriptionUpdated, skipping the call when no
 * listener is attached then.
 */
package com.banking.notifications;

import android.os.AsyncTask;

final class LinkUpdatedTask extends AsyncTask<SubscriptionLink, Void, Void> {
    final PushNotificationManager manager;
    LinkUpdatedTask(PushNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(SubscriptionLink... subscriptionLinks) {
        SubscriptionLink link = subscriptionLinks[0];
        synchronized (manager.lock) {
            if (manager.listener != null) {
                manager.listener.onSubscriptionUpdated(link);
            }
            return null;
        }
    }
}
