/*
 * Sends a batch of requests one at a time. onHandleIntent reads the list from the intent extra,
 * and sendRequest registers the current item and its RequestCallback in SessionState before
 * starting NetworkService. Each callback either moves on to the next item through handleResponse
 * or ends the batch through setPriorityAndDeliver. The static isProcessing flag, guarded by LOCK,
 * makes a new intent return at once while a batch is running. finishRequest clears the flag and
 * stops the service, and responses reach SessionState.billPayResponseListener when one is set.
 */
package com.banking.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.banking.listeners.ResponseListener;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.BillPayBaseInfoObj;
import com.banking.session.SessionState;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BillPayRequestService extends IntentService {

	/**
	 * Static, so it is shared across service instances. It is set when a batch starts and cleared
	 * only by finishRequest with cleanup or by an empty batch.
	 */
	private static boolean isProcessing;

	private static final Object LOCK = new Object();

	/**
	 * Holds the request types still awaiting a response: one entry is added per send and removed
	 * when its callback runs.
	 */
	protected ConcurrentLinkedQueue<Integer> pendingRequestTypes;

	protected int requestIndex;

	protected List<BaseInfoObj> requests;

	public BillPayRequestService() {
		super("BillPayRequestService");

		// With redelivery on, the system resends the last intent if the process is killed before
		// onHandleIntent returns.
		setIntentRedelivery(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		pendingRequestTypes = new ConcurrentLinkedQueue<Integer>();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(isProcessing)
			return;

		synchronized(LOCK)
		{
			isProcessing = true;
		}
		requestIndex = 0;

		// If the extra is missing or the list is empty, nothing is sent and isProcessing is
		// cleared at once.
		requests = intent != null && intent.hasExtra( "key_requests" ) ? intent.<BaseInfoObj>getParcelableArrayListExtra("key_requests")
				: null;

		if(requests != null && requests.size()> 0)
			sendRequest(requests, requestIndex);
		else
		{
			synchronized(LOCK)
			{
				isProcessing = false;
			}
		}
	}

	protected final void sendRequest(List<BaseInfoObj> list, int index) {
		// An index at or past the end sends nothing.
		if(index < requests.size())
		{
			BaseInfoObj request = list.get(index);

			pendingRequestTypes.add(request.getRequestType());

			SessionState sessionState = SessionState.getInstance();
			// Items that are not BillPayBaseInfoObj get priority 3.
			int priority = request instanceof BillPayBaseInfoObj ? ((BillPayBaseInfoObj)request).getPriority() : 3;
			sessionState.putInfoObj(request, request.getRequestId());
			// The callback is stored under the request id, so the response for this item reaches
			// this RequestCallback.
			sessionState.putView(request.getRequestId(), new RequestCallback(request
					.getRequestType(), priority));

			Intent intent = new Intent( getApplicationContext(), NetworkService.class );
			intent.putExtra( "requestId", request.getRequestId() );

			startService( intent );
		}
	}

	protected void handleResponse(int requestType, int priority, Message message) {
		finishRequest(message, false);

		// Example with 3 requests: after the first response the index is 1 and request 1 is sent.
		// After the third response the index is 3, which is not below size 3, so arg2 is set and
		// the batch ends.
		requestIndex++;
		if(requestIndex < requests.size())
		{
			sendRequest(requests, requestIndex);
			return;
		}

		// all requests were sent
		message.arg2 = 1001;
		finishRequest(message, true);
	}

	protected final void setPriorityAndDeliver(int priority, Message message) {
		Bundle data = message.getData();
		// The priority is written into the message's own data bundle before delivery.
		data.putInt("KEY_PRIORITY", priority);

		finishRequest(message, true);
	}

	/**
	 * With cleanup false the listener is only notified and the batch continues.
	 */
	private void finishRequest(Message message,boolean cleanup) {
		ResponseListener currentView = SessionState.getInstance().billPayResponseListener;
		if(currentView != null)
			currentView.handleResponseMessage(message);

		if(cleanup)
		{
			synchronized(LOCK)
			{
				isProcessing = false;
			}
			stopSelf();
		}
	}

	private final class RequestCallback implements ResponseListener
	{
		private int requestType;
		private int priority;

		public RequestCallback(int requestType, int priority) {
			this.priority = priority;
			this.requestType = requestType;
		}

		@Override
		public final void handleResponseMessage(Message message) 
		{
			// remove(Object) removes one matching occurrence of the boxed type.
			pendingRequestTypes.remove(requestType);

			// 2002 marks a successful response; anything else ends the batch
			if(message.arg1 != 2002)
			{
				setPriorityAndDeliver(priority, message);
				return;
			}

			handleResponse(requestType, priority, message);
		}
	}
}
