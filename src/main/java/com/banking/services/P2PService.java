/*
 * Runs batches of peer-to-peer requests through NetworkService and relays each response to the
 * listener registered in SessionState under startTime. onStartCommand turns the intent's request
 * types and their numbered bundles into request objects and queues them as one batch.
 * dispatchNextBatch sends at most one request per type from the head batch and puts the rest back
 * at the front. Each sent request gets a RequestCallback, which removes its type from pendingTypes
 * and passes the message to handleSuccess or handleError. When pendingTypes empties, the next
 * batch goes out. After any error, or when nothing is left, the listener is told processing is
 * complete and the service stops.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.banking.R;
import com.banking.listeners.ResponseListener;
import com.banking.listeners.TimeoutListener;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.P2PAccountsInfoObj;
import com.banking.model.request.beans.P2PBaseInfoObj;
import com.banking.model.request.beans.P2PContactPostInfoObj;
import com.banking.model.request.beans.P2PContactPutInfoObj;
import com.banking.model.request.beans.P2PContactsInfoObj;
import com.banking.model.request.beans.P2PContinuePaymentPostInfoObj;
import com.banking.model.request.beans.P2PDataChangesInfoObj;
import com.banking.model.request.beans.P2PFIInfoObj;
import com.banking.model.request.beans.P2PFailPaymentPostInfoObj;
import com.banking.model.request.beans.P2PPaymentCancelInfoObj;
import com.banking.model.request.beans.P2PPaymentFeeInfoObj;
import com.banking.model.request.beans.P2PPaymentPostInfoObj;
import com.banking.model.request.beans.P2PPaymentsInfoObj;
import com.banking.model.request.beans.P2PUserInfoObj;
import com.banking.model.request.beans.P2PUserRiskStatusInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

public class P2PService extends Service {
   /**
    * Set once when the class loads and used as the SessionState key of the outside listener. That
    * listener has to be registered under this same value to receive forwarded responses and the
    * completion notice.
    */
   public static final long startTime = System.currentTimeMillis();
   /**
    * Types of requests currently in flight, with one entry per sent request. A round is over when
    * this is empty, which is what handleSuccess and handleError test before moving on or stopping.
    */
   private final LinkedBlockingQueue<Integer> pendingTypes = new LinkedBlockingQueue<>();
   /**
    * Batches not yet sent. New batches join the tail, and the leftovers of a partly sent batch go
    * back to the head, so they go out before any batch queued later.
    */
   private final LinkedBlockingDeque<List<P2PBaseInfoObj>> pendingBatches = new LinkedBlockingDeque<>();
   private String fiid;
   /**
    * Set by the first error and never cleared for the life of this instance. Once it is set, no
    * further batch is dispatched and the service stops as soon as the in-flight requests have
    * answered.
    */
   private boolean hadError;
   private long requestId;

   /**
    * Returns the provider session id held by the P2P user data container, or null when that
    * container is absent. Requests built then carry a null provider session id.
    */
   private static String fetchSessionId() {
      P2PUserDataContainer container = (P2PUserDataContainer)SessionState.getInstance().getDataContainer(P2PUserDataContainer.class.getName());
      return container != null?container.getSessionId():null;
   }

   /**
    * Sends the head batch and does nothing when no batch is queued. For a batch [USER, CONTACTS,
    * USER], the first USER and CONTACTS are sent and pendingTypes gets both types. The second USER
    * forms a new batch pushed to the head, to go out once both answers are in.
    */
   private void dispatchNextBatch() {
      if(!this.pendingBatches.isEmpty()) {
         List<P2PBaseInfoObj> batch = this.pendingBatches.remove();
         List<Integer> dispatchedTypes = new ArrayList<>(batch.size());
         List<P2PBaseInfoObj> deferred = new ArrayList<>(batch.size());

         for(P2PBaseInfoObj infoObj : batch) {
            // only one request per type is sent at a time; repeated types wait for the next round
            if(!dispatchedTypes.contains(infoObj.getRequestType())) {
               dispatchedTypes.add(Integer.valueOf(infoObj.getRequestType()));
               this.pendingTypes.add(infoObj.getRequestType());
               SessionState session = SessionState.getInstance();
               // The intent passes only the request id, so the request object and its callback are
               // stored in the session under that id before NetworkService is started.
               session.putInfoObj(infoObj, infoObj.getRequestId());
               session.putView(infoObj.getRequestId(), new P2PService.RequestCallback(infoObj.getRequestType(), infoObj.getPriority(), infoObj.getData()));
               Intent intent = new Intent(this.getApplicationContext(), NetworkService.class);
               intent.putExtra("requestId", infoObj.getRequestId());
               this.startService(intent);
               continue;
            }
            deferred.add(infoObj);
         }

         // Deferred requests keep their original order and, through addFirst, stay ahead of every
         // batch queued later.
         if(!deferred.isEmpty()) {
            this.pendingBatches.addFirst(deferred);
         }
      }

   }

   /**
    * Notifies the listener under startTime with the most recent requestId, but only when it is a
    * TimeoutListener, then stops the service. A listener of another type gets no completion
    * notice.
    */
   private void finishAndStop() {
      SessionState session = SessionState.getInstance();
      if(session.hasView(startTime)) {
         ResponseListener view = session.getView(startTime);
         if(view instanceof TimeoutListener) {
            ((TimeoutListener)view).onRequestProcessingComplete(this.requestId);
         }
      }

      this.stopSelf();
   }

   /**
    * Builds a new Message carrying only arg1, arg2 and the data bundle of the original, so what
    * and obj are not passed on. If no listener is registered yet, the copy is held in the session.
    */
   private static void forwardToSession(Message message) {
      Message copy = new Message();
      copy.arg1 = message.arg1;
      copy.arg2 = message.arg2;
      copy.setData(message.getData());
      SessionState session = SessionState.getInstance();
      if(session.hasView(startTime)) {
         session.getView(startTime).handleResponseMessage(copy);
      } else {
         // no listener registered yet; keep the message until one is
         session.pendingMessages.add(copy);
      }

   }

   /**
    * Synchronized with handleSuccess so that the check of pendingTypes and the choice to stop are
    * made for one response at a time. If other requests are still in flight, the service waits,
    * and their answers then stop it without any further batch being sent.
    */
   private synchronized void handleError(Message message) {
      forwardToSession(message);
      this.hadError = true;
      if(this.pendingTypes.isEmpty()) {
         this.finishAndStop();
      }
   }

   /**
    * Acts only when the last in-flight response of the round has arrived. Without an earlier
    * error, it sends the next batch and returns if that put anything in flight or left batches
    * queued. Otherwise, or after an error, it finishes and stops.
    */
   private synchronized void handleSuccess(Message message) {
      forwardToSession(message);
      if(this.pendingTypes.isEmpty()) {
         if(!this.hadError) {
            this.dispatchNextBatch();
            if(!this.pendingTypes.isEmpty() || !this.pendingBatches.isEmpty()) {
               return;
            }
         }
         this.finishAndStop();
      }
   }

   /**
    * Binding is refused, so the service is driven only through start intents.
    */
   public IBinder onBind(Intent intent) {
      return null;
   }

   public void onCreate() {
      super.onCreate();
      this.fiid = DeviceUtils.getStringResource(R.string.fiid);
   }

   /**
    * Expects an int array under p2p_service_requesttypes and, for position i, an optional Bundle
    * under i as a string, e.g. "0" and "1" for two types. Types the switch does not know yield no
    * object and are dropped. Returns the superclass's start mode.
    */
   public int onStartCommand(Intent intent, int flags, int startId) {
      int result = super.onStartCommand(intent, flags, startId);
      if(intent != null) {
         // A later start replaces this value, so the completion notice carries the most recent id.
         // The value is 0 when the extra is absent.
         this.requestId = intent.getLongExtra("p2p_service_requestid", 0L);
         int[] requestTypes = intent.getIntArrayExtra("p2p_service_requesttypes");
         if(requestTypes != null) {
            Bundle[] bundles = new Bundle[requestTypes.length];

            for(int index = 0; index < requestTypes.length; ++index) {
               bundles[index] = intent.getBundleExtra(Integer.toString(index));
            }

            if(requestTypes != null && requestTypes.length > 0 && requestTypes.length == bundles.length) {
               List<P2PBaseInfoObj> batch = new ArrayList<>(requestTypes.length);

               for(int index = 0; index < requestTypes.length; ++index) {
                  int requestType = requestTypes[index];
                  Bundle bundle = bundles[index];
                  P2PBaseInfoObj infoObj = null;
                  switch(requestType) {
                  // USER and USER_RISK_STATUS requests carry only the FIID and customer id, with
                  // no provider session id.
                  case BaseRequestCreator.REQUEST_P2P_USER:
                     P2PUserInfoObj userInfoObj = new P2PUserInfoObj();
                     userInfoObj.setFIID(this.fiid);
                     userInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     infoObj = userInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_FI:
                     P2PFIInfoObj fiInfoObj = new P2PFIInfoObj();
                     fiInfoObj.setFIID(this.fiid);
                     fiInfoObj.setProviderSessionId(fetchSessionId());
                     infoObj = fiInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_ACCOUNTS:
                     P2PAccountsInfoObj accountsInfoObj = new P2PAccountsInfoObj();
                     accountsInfoObj.setFIID(this.fiid);
                     accountsInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     accountsInfoObj.setProviderSessionId(fetchSessionId());
                     infoObj = accountsInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_CONTACTS:
                     P2PContactsInfoObj contactsInfoObj = new P2PContactsInfoObj();
                     contactsInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     contactsInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     contactsInfoObj.setProviderSessionId(fetchSessionId());
                     // Paging continues from what is already cached: with 40 contacts in the
                     // contacts container the offset is 40, and with no container it starts at 0.
                     P2PContactsDataContainer contactsContainer = (P2PContactsDataContainer)SessionState.getInstance().getDataContainer(P2PContactsDataContainer.class.getName());
                     if(contactsContainer != null) {
                        contactsInfoObj.setPageOffset(contactsContainer.size());
                     } else {
                        contactsInfoObj.setPageOffset(0);
                     }

                     // The page limit is the FI container's maximum number of contacts, or 100
                     // when no FI container is in the session.
                     P2PFIDataContainer fiContainer = (P2PFIDataContainer)SessionState.getInstance().getDataContainer(P2PFIDataContainer.class.getName());
                     if(fiContainer != null) {
                        contactsInfoObj.setPageLimit(fiContainer.getMaxNoOfContacts());
                     } else {
                        contactsInfoObj.setPageLimit(100);
                     }

                     contactsInfoObj.setReturnTotalContactCount(true);
                     infoObj = contactsInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_PAYMENTS:
                     P2PPaymentsInfoObj paymentsInfoObj = new P2PPaymentsInfoObj();
                     paymentsInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     paymentsInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     paymentsInfoObj.setProviderSessionId(fetchSessionId());
                     // The offset is the number of payments already cached, and the limit is fixed
                     // at 100.
                     P2PPaymentsDataContainer paymentsContainer = (P2PPaymentsDataContainer)SessionState.getInstance().getDataContainer(P2PPaymentsDataContainer.class.getName());
                     if(paymentsContainer != null) {
                        paymentsInfoObj.setPageOffset(paymentsContainer.getPayments().size());
                     } else {
                        paymentsInfoObj.setPageOffset(0);
                     }

                     paymentsInfoObj.setPageLimit(100);
                     paymentsInfoObj.setReturnTotalContactCount(true);
                     infoObj = paymentsInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_POST_PAYMENT:
                     P2PPaymentPostInfoObj paymentPostInfoObj = new P2PPaymentPostInfoObj();
                     paymentPostInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     paymentPostInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     paymentPostInfoObj.setProviderSessionId(fetchSessionId());
                     // Types that act on specific data take the bundle given for their position.
                     // It is null when the intent had no extra under that index.
                     paymentPostInfoObj.setData(bundle);
                     infoObj = paymentPostInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE:
                     P2PPaymentFeeInfoObj paymentFeeInfoObj = new P2PPaymentFeeInfoObj();
                     paymentFeeInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     paymentFeeInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     paymentFeeInfoObj.setProviderSessionId(fetchSessionId());
                     paymentFeeInfoObj.setData(bundle);
                     infoObj = paymentFeeInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_POST_CONTACT:
                     P2PContactPostInfoObj contactPostInfoObj = new P2PContactPostInfoObj();
                     contactPostInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     contactPostInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     contactPostInfoObj.setProviderSessionId(fetchSessionId());
                     contactPostInfoObj.setData(bundle);
                     infoObj = contactPostInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_PUT_CONTACT:
                     P2PContactPutInfoObj contactPutInfoObj = new P2PContactPutInfoObj();
                     contactPutInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     contactPutInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     contactPutInfoObj.setProviderSessionId(fetchSessionId());
                     contactPutInfoObj.setData(bundle);
                     infoObj = contactPutInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT:
                     P2PPaymentCancelInfoObj paymentCancelInfoObj = new P2PPaymentCancelInfoObj();
                     paymentCancelInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     paymentCancelInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     paymentCancelInfoObj.setProviderSessionId(fetchSessionId());
                     paymentCancelInfoObj.setData(bundle);
                     infoObj = paymentCancelInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_DATA_CHANGE:
                     P2PDataChangesInfoObj dataChangesInfoObj = new P2PDataChangesInfoObj();
                     dataChangesInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     dataChangesInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     dataChangesInfoObj.setProviderSessionId(fetchSessionId());
                     dataChangesInfoObj.setData(bundle);
                     infoObj = dataChangesInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_USER_RISK_STATUS:
                     P2PUserRiskStatusInfoObj riskStatusInfoObj = new P2PUserRiskStatusInfoObj();
                     riskStatusInfoObj.setFIID(this.fiid);
                     riskStatusInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     infoObj = riskStatusInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT:
                     P2PContinuePaymentPostInfoObj continuePaymentInfoObj = new P2PContinuePaymentPostInfoObj();
                     continuePaymentInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     continuePaymentInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     continuePaymentInfoObj.setProviderSessionId(fetchSessionId());
                     continuePaymentInfoObj.setData(bundle);
                     infoObj = continuePaymentInfoObj;
                     break;
                  case BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT:
                     P2PFailPaymentPostInfoObj failPaymentInfoObj = new P2PFailPaymentPostInfoObj();
                     failPaymentInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                     failPaymentInfoObj.setFICustomerId(SessionState.getInstance().userId);
                     failPaymentInfoObj.setProviderSessionId(fetchSessionId());
                     failPaymentInfoObj.setData(bundle);
                     infoObj = failPaymentInfoObj;
                  }

                  // infoObj stays null when the type matched no case.
                  if(infoObj != null) {
                     batch.add(infoObj);
                  }
               }

               // An empty batch is never queued, so every queued batch sends at least one request
               // when it is dispatched.
               if(batch.size() > 0) {
                  this.pendingBatches.add(batch);
               }
            }

            // This runs on every start that carries request types, even while an earlier round is
            // still in flight, so the head batch can go out before that round completes.
            this.dispatchNextBatch();
         }
      }

      return result;
   }

   /**
    * Routes the answer for one request back to the service, adding that request's own bundle so
    * the listener can tell which request it answers.
    */
   private final class RequestCallback implements ResponseListener {
      private Bundle bundle;
      private int priority;
      private int requestType;

      public RequestCallback(int requestType, int priority, Bundle bundle) {
         this.requestType = requestType;
         this.priority = priority;
         this.bundle = bundle;
      }

      @Override
      public final void handleResponseMessage(Message message) {
         // One entry of this type is removed before the outcome is handled, so the handlers see
         // the round as finished when this was the last answer.
         P2PService.this.pendingTypes.remove(Integer.valueOf(this.requestType));
         // Codes are rewritten before forwarding. An incoming 2002 goes out as 2001 through
         // handleSuccess, and any other code goes out as 2002 through handleError, with the
         // original kept under p2p_key_request_error. For example, an incoming 2008 reaches the
         // listener as 2002 with 2008 stored in the bundle.
         if(message.arg1 == 2002) {
            message.arg1 = 2001;
            message.getData().putBundle("p2p_key_request_bundle", this.bundle);
            P2PService.this.handleSuccess(message);
         } else {
            Bundle data = message.getData();
            int error = message.arg1;
            message.arg1 = 2002;
            data.putInt("p2p_key_request_error", error);
            data.putInt("p2p_key_request_type", this.requestType);
            data.putBundle("p2p_key_request_bundle", this.bundle);
            P2PService.this.handleError(message);
         }
      }
   }
}
