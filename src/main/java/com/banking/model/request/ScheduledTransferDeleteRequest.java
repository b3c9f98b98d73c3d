/*
 * Deletes one scheduled transfer. The URL fills delete_scheduled_transfers_url with the
 * ScheduledTransferInfoObj's FI id, FI customer id and subscription id, and SuccessOnlyHandler
 * reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.SuccessOnlyHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.ScheduledTransferInfoObj;
import com.banking.utils.DeviceUtils;

/**
 * This request is used to delete a scheduled transfers
 */
public class ScheduledTransferDeleteRequest extends GatewayServiceRequest
{
	public ScheduledTransferDeleteRequest()
	{
		setMethodType(REQUEST_METHOD_DELETE);
		setLoadingStatusMessageId(R.string.loading_delete_srt_message);
	}
	
	@Override
	public String getURL() 
	{
		// The FI id here comes from the info object, not from the fiid string resource that the
		// offer and RDC requests use.
		ScheduledTransferInfoObj obj = (ScheduledTransferInfoObj)mBaseInfoObj;
		String url = DeviceUtils.getString(R.string.delete_scheduled_transfers_url, 
				obj.getFIID(), obj.getFICustomerId(),
				obj.getSubscriptionId());
		url = mStrBaseUrl + url;
		return url;
	}
	
	@Override
	public BaseHandler getResponseHandler(String data) 
	{
		return new SuccessOnlyHandler();
	}
}
