package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.TransactionHistoryResponseHandler;
import com.banking.model.request.beans.TransactionHistoryInfoObj;
import com.banking.utils.DeviceUtils;

/**
 * This request is used to get transaction history details for a payment
 */
public class TransactionHistoryRequest extends GatewayServiceRequest
{
    public TransactionHistoryRequest()
    {
    	setMethodType(2);
    }

	@Override
	public String getURL() 
	{
		// The user id comes from the info object rather than the session.
		TransactionHistoryInfoObj infoObj = (TransactionHistoryInfoObj)mBaseInfoObj;
		String url = DeviceUtils.getString(R.string.transaction_history_url, 
				DeviceUtils.getStringResource(R.string.fiid), infoObj.getUserId(), infoObj.getAccountId());
		url = mStrBaseUrl + url;
		// Examples: start only gives ?startDate=S, end only gives ?endDate=E, and both give
		// ?startDate=S&endDate=E. With neither, the path stays bare.
		if (infoObj.getStartDate()!= null) //if no st_date move on
		{
			url += "?startDate=" +  infoObj.getStartDate( );
		}
		if (infoObj.getEndDate() != null) 
		{
			// start the query string here when no start date was appended
			url += (infoObj.getStartDate() != null ? "&" : "?") + "endDate=" + infoObj.getEndDate();
		}
		return url;
	}
	@Override
	public BaseHandler getResponseHandler(String data) 
	{
		TransactionHistoryResponseHandler handler = new TransactionHistoryResponseHandler();
		return handler;
	}
}
