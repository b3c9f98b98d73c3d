/*
 * Extends the batch sender with a stale-data check. When a data-change response arrives, the last
 * Account, Payment, Bill or Payee entity decides freshness. Stale data resends the same request
 * after a delay until the retry budget from resources runs out; then arg1 is set to 2016 and the
 * batch ends with its priority. Fresh data, or any other request type, continues through the base
 * class.
 */
package com.banking.services;

import android.os.Handler;
import android.os.Message;

import com.banking.R;
import com.banking.model.datacontainer.BillsDataChangeContainer;
import com.banking.model.datacontainer.common.BillDataEntity;
import com.banking.model.request.BaseRequestCreator;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

public class BillPayStartupService extends BillPayRequestService {

	private RetryHandler retryHandler;

	private int retriesLeft;

	@Override
	public void onCreate() {
		super.onCreate();

		retryHandler = new RetryHandler();
		// The budget is set once per service instance, so retries count across every batch that
		// instance handles.
		retriesLeft = DeviceUtils.getIntegerResource(R.integer.bill_pay_stale_data_max_retry );
	}

	@Override
	protected final void handleResponse(int requestType, int priority,
			Message message) {
		if(requestType == BaseRequestCreator.REQUEST_BILLPAY_DATA_CHANGE)
		{
			boolean dataFresh = false;
			BillsDataChangeContainer dataContainer = (BillsDataChangeContainer) SessionState.getInstance().getDataContainer(
					BillsDataChangeContainer.class.getName());

			for (BillDataEntity tableBase : dataContainer.getBillEntities()) {
				if("Account".equals(tableBase.getName()) ||
						"Payment".equals(tableBase.getName()) || "Bill".equals(tableBase.getName()) || "Payee".equals(tableBase.getName()))
					dataFresh = tableBase.isFresh();
			}

			// stale data: retry after a delay, give up when no retries are left
			if(!dataFresh)
			{
				if(retriesLeft > 0)
				{
					retriesLeft--;
					retryHandler.sendEmptyMessageDelayed(requestType, DeviceUtils.getIntegerResource(R.integer.bill_pay_stale_data_wait));
					return;
				}

				message.arg1 = 2016;

				setPriorityAndDeliver(priority, message);
				return;
			}
		}

		super.handleResponse(requestType, priority, message);
	}

	private final class RetryHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// requestIndex is not advanced on a retry, so the same request is resent.
			sendRequest(requests, requestIndex);
		}
	}
}
