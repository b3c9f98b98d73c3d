/*
 * Polls the out-of-band sign-in status by re-sending one request until the status leaves INITIATED
 * or a reply on another arg1 is forwarded. onStart reads the request object from the intent and
 * sends it. Each send registers the object and this service in SessionState, restarts the session
 * timer and starts NetworkService. Replies reach handleResponseMessage, which either schedules the
 * next send through pollHandler after a delay taken from resources, or reports to the listener and
 * stops. onDestroy cancels any scheduled poll and removes the registration.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.banking.R;
import com.banking.activities.fragment.OOBPollingFragment;
import com.banking.listeners.ResponseListener;
import com.banking.listeners.TextResultListener;
import com.banking.model.datacontainer.InitiateOOBDataContainer;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.SessionTimer;

public class OOBPollingService extends Service implements ResponseListener {

    /**
     * Any message it receives triggers a send. The code posts and removes only what 1002, one
     * delayed message per scheduled poll.
     */
    private Handler pollHandler = (new Handler() {
        @Override
        public final void handleMessage(Message message) {
            sendRequest();
        }
    });
    private BaseInfoObj requestInfo;
    private long requestId;
    /**
     * Fetched again on each reply, so it is still null for the first send from onStart, and
     * onPollRequestSent is not called then.
     */
    private TextResultListener listener;


    @Override
    public void onStart(Intent intent, int startId) {
        if(intent != null) {
            // This same object is kept and re-sent on every poll.
            this.requestInfo = intent.getParcelableExtra("oob_pollling_info_obj_key");
            sendRequest();
        }
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void sendRequest() {

        SessionState instance = SessionState.getInstance();
        instance.lastRequestType = this.requestInfo.getRequestType();
        instance.putInfoObj(requestInfo, requestInfo.getRequestId());

        SessionTimer sessionTimer = SessionTimer.getInstance();
        sessionTimer.resetElapsed();
        sessionTimer.restartTimer();

        // Overwritten on each send, so onDestroy removes the latest registration.
        requestId = requestInfo.getRequestId();
        instance.putView(this.requestId, this);
        if(listener != null) {
            listener.onPollRequestSent(requestInfo.getRequestType());
        }

        Intent intent = new Intent(this.getApplicationContext(), NetworkService.class);
        intent.putExtra("requestId", this.requestInfo.getRequestId());
        this.startService(intent);

    }

    private void stopPolling(){
        DeviceUtils.checkLogEnabled();
        SessionTimer sessionTimer = SessionTimer.getInstance();
        sessionTimer.startTime = System.currentTimeMillis();
        sessionTimer.stopTimer();
        stopSelf();
    }


    @Override
    public void onDestroy() {
        // Pending polls are removed so that no request is sent after the service is destroyed.
        if(pollHandler.hasMessages(1002)) {
            pollHandler.removeMessages(1002);
        }
        SessionState.getInstance().removeView(requestId);
        listener = null;
        super.onDestroy();

    }

    @Override
    public final void handleResponseMessage(Message message) {
        listener = (TextResultListener) SessionState.getInstance().getView(OOBPollingFragment.startTime);

        switch (message.arg1) {

            case 2002: {
                InitiateOOBDataContainer dataContainer = ((InitiateOOBDataContainer) SessionState.getInstance().getDataContainer(InitiateOOBDataContainer.class.getName()));
                // The delay is in milliseconds; for example, a value of 3000 sends the next poll
                // three seconds after this reply.
                int delay = DeviceUtils.getIntegerResource(R.integer.oob_polling_delay);
                if (dataContainer != null) {
                    //if still pending, poll again after the delay
                    if (dataContainer.getMFAStatus().equalsIgnoreCase("INITIATED")) {
                        if (listener != null && dataContainer.getInvalidAttempts() > 0) {
                            listener.onPollStatus("INVALID");
                        }
                        pollHandler.sendEmptyMessageDelayed(1002, delay);
                    }
                    //otherwise we authenticated, or something else happened so stop polling
                    else {
                        if (listener != null) {
                            listener.onPollStatus(dataContainer.getMFAStatus());
                        }
                        pollHandler.removeMessages(1002);
                        stopPolling();
                    }
                } else {
                    // A missing status container does not end polling; the same request is sent
                    // again after the delay.
                    pollHandler.sendEmptyMessageDelayed(1002, delay);
                }
                break;
            }
            case 2008:
            default: {
                // For 2008 and every arg1 other than 2002, the message is forwarded and polling
                // stops only when a listener is registered. Without one, nothing is scheduled and
                // stopPolling is not called.
                if(listener!=null) {
                    listener.onMessage(message);
                    stopPolling();
                }
                break;
            }
        }
    }

}
