/*
 * Polls a client-credential status request through NetworkService until a final MFA outcome
 * arrives, then stops. requestStatus sends a fresh request and registers this service as its
 * listener. handleResponseMessage looks up the current status view and reports to it, then either
 * stops or, through handlePollStatus, schedules the next poll on pollHandler after pollDelay
 * milliseconds. SessionTimer is reset with each poll and stopped when polling ends.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.banking.R;
import com.banking.activities.fragment.MFAPollStatusFragment;
import com.banking.listeners.ResponseListener;
import com.banking.listeners.TextResultListener;
import com.banking.model.datacontainer.ClientCredentialDataContainer;
import com.banking.model.request.beans.ClientCredentialInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.SessionTimer;

import java.net.HttpURLConnection;

public class PollStatusService extends Service implements ResponseListener {
   private long requestId;
   private TextResultListener statusView;
   private int pollDelay = DeviceUtils.getIntegerResource(R.integer.mfa_polling_delay);
   /**
    * Created on the looper of the thread that constructs the service. Each message 1001 sends one
    * more status request.
    */
   private Handler pollHandler = new Handler() {
      public final void handleMessage(Message msg) {
            PollStatusService.this.requestStatus();
      }
   };

   /**
    * Any status other than INITIATED is final: it is reported and polling stops. While the status
    * is still INITIATED, a positive attempt count is reported as INVALID and polling goes on. A
    * null container just schedules the next poll.
    */
   private void handlePollStatus(ClientCredentialDataContainer clientCredentialDataContainer) {
      if (clientCredentialDataContainer != null) {
         if (!clientCredentialDataContainer.getMFAStatus().equalsIgnoreCase("INITIATED")) {
            if (this.statusView != null) {
               this.statusView.onPollStatus(clientCredentialDataContainer.getMFAStatus());
            }
            this.pollHandler.removeMessages(1001);
            this.stopPolling();
            return;
         }
         if (clientCredentialDataContainer.getAttemptCount() > 0 && this.statusView != null) {
            this.statusView.onPollStatus("INVALID");
         }
      }
      this.pollHandler.sendEmptyMessageDelayed(1001, this.pollDelay);
   }

   /**
    * Records the current time as the timer's start before stopping the timer, then stops the
    * service, whose onDestroy removes any queued poll.
    */
   private void stopPolling() {
      SessionTimer sessionTimer = SessionTimer.getInstance();
      sessionTimer.startTime = System.currentTimeMillis();
      sessionTimer.stopTimer();
      this.stopSelf();
   }

   public IBinder onBind(Intent intent) {
      return null;
   }

   public void onDestroy() {
      if (this.pollHandler.hasMessages(1001)) {
         this.pollHandler.removeMessages(1001);
      }
      // Only the latest poll's registration is removed, since requestId holds just the most recent
      // id.
      SessionState.getInstance().removeView(this.requestId);
      this.statusView = null;
      super.onDestroy();
   }

   @Override
   public void onStart(Intent intent, int startId) {
      this.requestStatus();
      super.onStart(intent, startId);
   }

   /**
    * Each poll builds a new request object and registers this service under its id, overwriting
    * requestId.
    */
   private void requestStatus() {
      ClientCredentialInfoObj clientCredentialInfoObj = new ClientCredentialInfoObj();
      SessionState sessionState = SessionState.getInstance();
      sessionState.lastRequestType = clientCredentialInfoObj.getRequestType();
      sessionState.putInfoObj(clientCredentialInfoObj, clientCredentialInfoObj.getRequestId());
      SessionTimer sessionTimer = SessionTimer.getInstance();
      sessionTimer.resetElapsed();
      sessionTimer.restartTimer();
      this.requestId = clientCredentialInfoObj.getRequestId();
      sessionState.putView(this.requestId, this);
      if (this.statusView != null) {
         this.statusView.onPollRequestSent(clientCredentialInfoObj.getRequestType());
      }
      Intent intent = new Intent(this.getApplicationContext(), NetworkService.class);
      intent.putExtra("requestId", clientCredentialInfoObj.getRequestId());
      this.startService(intent);
   }

   public final void handleResponseMessage(Message message) {
      // The status view is looked up again on every response, so a view registered after polling
      // began still gets updates. When it is null, each report is skipped.
      this.statusView = (TextResultListener)SessionState.getInstance().getView(MFAPollStatusFragment.registrationKey);
      switch(message.arg1) {
      case 2002: {
         if (this.statusView != null) {
            this.statusView.onPollStatus("ACCEPTED");
         }
         this.stopPolling();
         break;
      }
      case 2009: {
         this.handlePollStatus(null);
         break;
      }
      // An unauthorized answer that carries an MFA status is treated as a poll result. Otherwise
      // the message goes to the view and polling stops. With no view, control falls through to the
      // default case, which stops polling as well.
      case 2008: {
         ClientCredentialDataContainer clientCredentialDataContainer = (ClientCredentialDataContainer)SessionState.getInstance().getError(message.arg2);
         if (clientCredentialDataContainer != null && clientCredentialDataContainer.getHttpStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED && clientCredentialDataContainer.getMFAStatus() != null) {
            this.handlePollStatus(clientCredentialDataContainer);
            break;
         }
         if (this.statusView != null) {
            this.statusView.onMessage(message);
            this.stopPolling();
            break;
         }
      }
      default: {
         if (this.statusView != null) {
            this.statusView.onMessage(message);
         }
         this.stopPolling();
         break;
      }
      }
   }
}
