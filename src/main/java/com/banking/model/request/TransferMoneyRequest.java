/*
 * Submits a money transfer. It serializes the TransferMoneyInfoObj as the body and sends it to
 * transfer_money_url, filled with the fiid resource and the info object's user id, and
 * TransferDetailHandler reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.TransferDetailHandler;
import com.banking.model.request.beans.TransferMoneyInfoObj;
import com.banking.utils.DeviceUtils;

public class TransferMoneyRequest extends GatewayServiceRequest
{

	/**
	 * Members
	 */
	private final int mRequestType; 
	
	public TransferMoneyRequest(int requestType)
	{
		setMethodType(1);
		mRequestType = requestType;
	}
	

	@Override
	public String getPostXmlData() throws Exception
	{
		return this.serialize((TransferMoneyInfoObj)mBaseInfoObj);
	}

	@Override
	public String getURL()
	{
		TransferMoneyInfoObj tmInfoObj = (TransferMoneyInfoObj)mBaseInfoObj;
		// The user id comes from the info object, not from SessionState as in most of the requests
		// here.
		String url = DeviceUtils.getString(R.string.transfer_money_url, 
				DeviceUtils.getStringResource(R.string.fiid), tmInfoObj.getUserId());
		
		url = mStrBaseUrl + url;
		return url;
	}


	@Override
	public BaseHandler getResponseHandler(String data) 
	{
		TransferDetailHandler handler = new TransferDetailHandler();
		return handler;
	}
}
