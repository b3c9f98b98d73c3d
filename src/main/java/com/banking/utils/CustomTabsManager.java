/*
 * Holds a Custom Tabs service connection, client and session, and releases them through the
 * ContextListener callback when its context is destroyed.
 */
package com.banking.utils;

import android.content.Context;

import com.banking.listeners.ContextListener;

public final class CustomTabsManager implements ContextListener {

    private android.support.customtabs.CustomTabsServiceConnection serviceConnection;
    private boolean bindingPending;
    private static CustomTabsManager instance;

    public android.support.customtabs.CustomTabsClient customTabsClient;
    public android.support.customtabs.CustomTabsSession customTabsSession;

    /**
     * Does nothing until a static instance exists.
     */
    public static void resetBinding() {
        if (instance != null) {
            instance.bindingPending = false;
        }
    }

    @Override
    public final void onContextDestroyed(Context context) {
        // Unbinding only while a connection exists, then nulling it, makes a repeated call a
        // no-op.
        if (serviceConnection != null) {
            DeviceUtils.checkLogEnabled();

            // If a bound connection still exists, unbind the service.
            context.unbindService(serviceConnection);
            // set everything to null
            customTabsSession = null;
            customTabsClient = null;
            serviceConnection = null;
        }
    }
}
