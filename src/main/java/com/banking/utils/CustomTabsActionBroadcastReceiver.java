/*
 * Handles a broadcast whose integer extra under the ACTION_SOURCE key selects what happens. Only
 * the value 1 is acted on: it calls DeviceUtils.checkLogEnabled and then opens
 * AccountDetailActivity, forwarding the same extra.
 */
package com.banking.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.banking.activities.AccountDetailActivity;

public class CustomTabsActionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1 and falls through without action.
        int sourceActivity = intent.getIntExtra("com.banking.utils.ACTION_SOURCE", -1);

        if (sourceActivity == 1) {
            DeviceUtils.checkLogEnabled();

            Intent openApp = new Intent(context, AccountDetailActivity.class);
            // The receiver's context is not an activity, so starting one from here needs a new
            // task.
            openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openApp.putExtra("com.banking.utils.ACTION_SOURCE", sourceActivity);

            context.startActivity(openApp);
        }
    }
}
