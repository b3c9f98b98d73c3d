/*
 * Lists the scheduled transfers for a customer with a GET. The URL fills
 * get_scheduled_transfers_url with the ScheduledTransferInfoObj's FI id and FI customer id, and
 * SubscriptionsHandler parses the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.SubscriptionsHandler;
import com.banking.model.request.beans.ScheduledTransferInfoObj;
import com.banking.utils.DeviceUtils;

/**
 * This request is used to get scheduled transfers.
 */
public class ScheduledTransfersRequest extends GatewayServiceRequest
{
	public ScheduledTransfersRequest()
	{
		setMethodType(REQUEST_METHOD_GET);
		setLoadingStatusMessageId(R.string.loading_get_srt_message);
	}

	@Override
	public String getURL() 
	{
		// The delete request uses the same info object type, but this URL ignores its subscription
		// id.
		ScheduledTransferInfoObj obj = (ScheduledTransferInfoObj)mBaseInfoObj;
		String url = DeviceUtils.getString(R.string.get_scheduled_transfers_url, obj.getFIID(), obj.getFICustomerId());
		url = mStrBaseUrl + url;
		return url;
	}
	
	@Override
	public BaseHandler getResponseHandler(String data) 
	{
		return new SubscriptionsHandler();
	}
}
