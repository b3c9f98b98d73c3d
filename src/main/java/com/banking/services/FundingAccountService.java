/*
 * Sends one funding-accounts request when started. onStart registers the request object and this
 * service as its listener in SessionState, records its type as lastRequestType, and starts
 * NetworkService with the request id. handleResponseMessage stops the service on a 2002 response
 * while lastRequestType is still the funding-accounts type. The view stored in SessionState under
 * startTime is read as a FontMarker and removed on stop and on destroy.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.banking.listeners.ResponseListener;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.FundingAccountsInfoObj;
import com.banking.session.SessionState;
import com.banking.tab.font.FontMarker;
import com.banking.utils.DeviceUtils;

public class FundingAccountService extends Service implements ResponseListener{
	/**
	 * Set once when the class loads, and used as the SessionState view key for this service.
	 */
	public static final long startTime = System.currentTimeMillis();

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		BaseInfoObj infoObj = null;

		infoObj = new FundingAccountsInfoObj();

		if (getCurrentAccount() != null) {
			infoObj.getRequestType();
		}

		SessionState sessionState = SessionState.getInstance();
		// lastRequestType is shared session state. LocationService also writes it, so it may no
		// longer hold this request's type.
		sessionState.lastRequestType = infoObj.getRequestType();
		sessionState.putInfoObj(infoObj, infoObj.getRequestId());
		sessionState.putView(infoObj.getRequestId(), this);

		// starts Network Service for service requests
		Intent serviceIntent = new Intent(getApplicationContext(), NetworkService.class);
		serviceIntent.putExtra("requestId", infoObj.getRequestId());

		startService(serviceIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void handleResponseMessage(Message message) {
		new StringBuilder("notification Listener")
		.append(getCurrentAccount());
		DeviceUtils.checkLogEnabled();
		// A non-2002 response returns without stopping, so the service keeps running.
		if (message.arg1 != 2002) {
			if (getCurrentAccount() != null) {
				int requestType = SessionState.getInstance().lastRequestType;
			}
			return;
		}
		// Only a 2002 response with lastRequestType at 1007 stops the service. Any other response
		// leaves it running.
		if (SessionState.getInstance().lastRequestType == BaseRequestCreator.REQUEST_FUNDINGACC) {

			getCurrentAccount();

			SessionState.getInstance().removeView(FundingAccountService.startTime);

			stopSelf();
		}
	}

	private static FontMarker getCurrentAccount() {
		return (FontMarker) SessionState.getInstance()
				.getView(FundingAccountService.startTime);
	}

	@Override
	public void onDestroy() {

		// Removing the view here also covers a service destroyed before any 2002 response arrived.
		SessionState.getInstance().removeView(FundingAccountService.startTime);
		super.onDestroy();
	}
}
