/*
 * Sends the sign-out request, then, when the reply arrives, either hands it to a listener
 * registered under 21112L or tears the session down itself. onStart registers the request and this
 * service in SessionState, restarts the session timer, starts NetworkService with the request id
 * and disables the push campaign session. The reply is handled the same way whatever its arg1, and
 * onDestroy drops the registration made under requestId.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.banking.fingerprint.FingerprintLoginManager;
import com.banking.keystore.VaultManager;
import com.banking.listeners.ResponseListener;
import com.banking.model.request.beans.LogoutInfoObj;
import com.banking.notifications.MessageCenter;
import com.banking.notifications.PushNotificationManager;
import com.banking.pushcampaign.PushServiceProvider;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CustomTabsManager;
import com.banking.utils.PreferenceStore;
import com.banking.utils.SessionTimer;

public class LogoutService extends Service implements ResponseListener {


    private long requestId;
    /**
     * Looked up again on each reply. When one is registered it takes the reply, and the local
     * teardown is skipped.
     */
    private ResponseListener delegate;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogoutInfoObj infoObj = new LogoutInfoObj();

        SessionState instance = SessionState.getInstance();
        instance.lastRequestType = infoObj.getRequestType();
        instance.putInfoObj(infoObj, infoObj.getRequestId());

        SessionTimer sessionTimer = SessionTimer.getInstance();
        sessionTimer.resetElapsed();
        sessionTimer.restartTimer();

        // Kept so that onDestroy can remove this service's registration.
        requestId = infoObj.getRequestId();
        instance.putView(requestId, this);

        Intent networkIntent = new Intent(this.getApplicationContext(), NetworkService.class);
        networkIntent.putExtra("requestId", infoObj.getRequestId());
        this.startService(networkIntent);
        PushServiceProvider.getService(getApplicationContext()).disableSession();
        super.onStart(intent, startId);
    }

    @Override
    public final void handleResponseMessage(Message message) {
            // Fingerprint login turned off in a session signed with its vault (FingerPrintSettingsFragment)
            // goes now that the sign-out has been sent.
            if ("fingerprint_login".equals(PreferenceStore.getString("preferred_login_mode"))
                    && "username_login".equals(PreferenceStore.getString("login_to_display"))) {
                FingerprintLoginManager.resetFingerprintLogin();
            }
            delegate = SessionState.getInstance().getView(21112L);
            if(null != delegate) {
                delegate.handleResponseMessage(message);
            } else {
                VaultManager.cleanupLegacyEyeprint();
                SessionState.getInstance().reset();
                if(DeviceUtils.isPushEnabled()) {
                    PushNotificationManager.reset();
                }
                MessageCenter.release();
                CustomTabsManager.resetBinding();
            }
            // The 21112L entry is removed in both branches, so a delegate receives at most one
            // sign-out reply.
            SessionState.getInstance().removeView(21112L);
            stopSelf();


    }

    @Override
    public void onDestroy() {
        SessionState.getInstance().removeView(requestId);
        delegate = null;
        super.onDestroy();
    }

}
