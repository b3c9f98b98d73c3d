package com.banking.notifications;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushBroadcastReceiver extends BroadcastReceiver {

    /**
     * Only hands the intent to the job scheduler, so no payload work happens here. A result code
     * matters only for ordered broadcasts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        //Schedule a job to handle the push
        PushJobService.schedule(context, intent);

        //Report success to the ordered broadcast
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
