package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Sticky placeholder service that keeps running until it is started with KEY_KILL_SERVICE set.
public class MFADummyService extends Service {


    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        // A null intent, as on a sticky restart, leaves the service running.
        if(intent != null && intent.getBooleanExtra("KEY_KILL_SERVICE", false)) {
            stopSelf(); //kill the dummy service
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
