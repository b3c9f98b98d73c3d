/*
 * Fetches the RDC check history. The URL fills rdc_get_rdc_check_history_url with the fiid
 * resource and the SessionState user id, and RDCTransactionHandler reads the reply. The
 * RDCTransactionInfoObj is read only for its RDC session id header.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.RDCTransactionHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.RDCTransactionInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.oauth.OAuthException;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * Request object to get the transaction history of the front check image.
 */
public class RDCTransactionRequest extends GatewayServiceRequest
{

	/**
	 * Default Constructor
	 */
	public RDCTransactionRequest()
	{
		setMethodType(2);
	}

	@Override
	public BaseHandler getResponseHandler(String responseBody) 
	{
		return new RDCTransactionHandler();
	}

	@Override
	public String getURL() 
	{
		// No account id goes into this URL; only the fiid and the user id fill the template.
		String url = DeviceUtils.getString(R.string.rdc_get_rdc_check_history_url, DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId); 
		return mStrBaseUrl + url;
	}
	
	@Override
	public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException
	{
		// The base headers come first, and the session id is added to that same map only when it
		// is neither null nor empty.
		Map<String, String> headers = super.getHeader();
		//set RDC Session Id into the header.
		String sessionId =  ((RDCTransactionInfoObj)mBaseInfoObj).getRDCSessionId();
		if( sessionId != null && sessionId.length() > 0)
		{
			headers.put(DeviceUtils.getStringResource(R.string.rdc_session_id), sessionId);
		}
		
		return headers; 
	}
}
