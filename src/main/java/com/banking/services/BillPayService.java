package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.banking.R;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.BillsDataChangeContainer;
import com.banking.model.datacontainer.common.BillDataEntity;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayBaseInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Sends the pages in SessionState.billPayRequestPages. All requests of one page go out together. Each
 * result is forwarded as it arrives.
 */
public class BillPayService extends Service {

	private ConcurrentLinkedQueue<Integer> pendingRequestTypes;

	/**
	 * The current request retry count.
	 */
	private int retryCount;

	private List<List<BillPayBaseInfoObj>> billPages;

	/**
	 * The request index.
	 */
	private int pageIndex;

	/**
	 * The retry handler.
	 */
	private RefreshHandler refreshHandler;

	private boolean errorReceived;

	private ResponseListener responseListener;

	@Override
	public void onCreate() 
	{
		super.onCreate();

		pendingRequestTypes = new ConcurrentLinkedQueue<Integer>();
		refreshHandler = new RefreshHandler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = super.onStartCommand(intent, flags, startId);

		// If there are no pages, nothing is sent.
		billPages = SessionState.getInstance().billPayRequestPages;
		if(billPages != null)
		{
			// The retry budget covers the whole run and is reset on every start command.
			retryCount = DeviceUtils.getIntegerResource( R.integer.bill_pay_stale_data_max_retry );

			pageIndex = 0;
			sendNextPage();
		}

		return result;
	}

	private void sendNextPage() {
		if(pageIndex < billPages.size())
		{
			List<BillPayBaseInfoObj> list = billPages.get(pageIndex);
			for (BillPayBaseInfoObj request : list) {
				pendingRequestTypes.add(request.getRequestType());

				Intent intent = new Intent( getApplicationContext(), NetworkService.class );
				SessionState sessionState = SessionState.getInstance();
				sessionState.putInfoObj(request, request.getRequestId());
				sessionState.putView(request.getRequestId(), new ResponseCallback(request
						.getRequestType(), request.getPriority()));

				intent.putExtra( "requestId", request.getRequestId() );
				startService( intent );
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Synchronized with onRequestSucceeded so that errorReceived and the pending count are checked
	 * together.
	 */
	private synchronized void onRequestFailed(Message message) {
		forwardResult(message);

		errorReceived = true;
		// Finishes only when no request of the page is outstanding.
		if(pendingRequestTypes.size() <= 0)
			finishWithResult(message);
	}

	private synchronized void onRequestSucceeded(int requestType, Message message) {
		// A 1042 reply is not forwarded. If Account or Payment data is stale and retries
		// remain, the same page is resent after a delay. The last matching entity decides isFresh.
		// With a budget of 3, the page is resent at most 3 times.
		if(requestType == BaseRequestCreator.REQUEST_BILLPAY_DATA_CHANGE)
		{
			boolean isFresh = false;
			BillsDataChangeContainer dataContainer = (BillsDataChangeContainer) SessionState.getInstance().getDataContainer(
					BillsDataChangeContainer.class.getName());
			for (BillDataEntity tableBase : dataContainer.getBillEntities()) {
				if("Account".equals(tableBase.getName()) || "Payment".equals(tableBase.getName()))
					isFresh = tableBase.isFresh();
			}

			// stale data: retry the page after a delay
			if(!isFresh && retryCount > 0)
			{
				retryCount--;
				refreshHandler.sendEmptyMessageDelayed(requestType, DeviceUtils.getIntegerResource( R.integer.bill_pay_stale_data_wait ));
				return;
			}
		}
		else
			forwardResult(message);

		// Once the page has drained, any earlier error ends the run; otherwise the next page is
		// sent.
		if(pendingRequestTypes.size() <= 0)
		{
			if(errorReceived)
			{
				finishWithResult(message);
				return;
			}

			pageIndex++;
			sendNextPage();
		}
		// Past the last page, the run ends with this message.
		if(billPages.size() <= pageIndex )
			finishWithResult(message);

	}

	private void finishWithResult(Message message) {
		// arg2 1212 marks the final message of the run.
		message.arg2 = 1212;

		forwardResult(message);

		stopSelf();
	}

	/**
	 * Delivers a copy. When no view is current, the copy waits in messageQueue instead.
	 */
	private void forwardResult(Message message) {
		Message result = new Message();
		result.arg1 = message.arg1;
		result.arg2 = message.arg2;
		result.setData(message.getData());

		SessionState sessionState = SessionState.getInstance();
		responseListener = sessionState.billPayResponseListener;
		if(responseListener != null)
			responseListener.handleResponseMessage(result);
		else
			sessionState.messageQueue.add(result);
	}

	private final class ResponseCallback implements ResponseListener 
	{
		private int priority;

		private int requestType;

		public ResponseCallback(int requestType, int priority) {
			this.requestType = requestType;
			this.priority = priority;
		}

		@Override
		public final void handleResponseMessage(Message message) 
		{
			pendingRequestTypes.remove(requestType);

			// Here 2002 takes the retry path, with arg1 rewritten to 1001. Every other arg1 counts
			// as an error and carries its priority.
			if(message.arg1 != 2002)
			{
				Bundle data = message.getData();
				data.putInt("KEY_PRIORITY", priority);

				onRequestFailed(message);
			}
			else
			{
				message.arg1 = 1001;
				onRequestSucceeded(requestType, message);
			}
		}
	}

	/**
	 * Ignores the message content and resends the page at pageIndex on the thread that created the
	 * service.
	 */
	private final class RefreshHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			sendNextPage();
		}
	}
}
