/*
 * Runs in the background and, while holding the manager's lock, passes the first given
 * subscription id to the attached listener's onUnsubscribed, skipping the call when no listener is
 * attached then.
 */
package com.banking.notifications;

import android.os.AsyncTask;

final class LinkRemovedTask extends AsyncTask<String, Void, Void> {
    final PushNotificationManager manager;
    LinkRemovedTask(PushNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(String... subscriptionIds) {
        String subscriptionId = subscriptionIds[0];
        synchronized (manager.lock) {
            if (manager.listener != null) {
                manager.listener.onUnsubscribed(subscriptionId);
            }
            return null;
        }
    }
}
