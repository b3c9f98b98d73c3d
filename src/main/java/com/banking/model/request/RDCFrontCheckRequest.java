/*
 * Sends a check image to RDC. The RDCCheckInfoObj in mBaseInfoObj is serialized as the body,
 * supplies the account id for the URL along with the fiid resource and the session user id, and
 * supplies the RDC session id header when one is set. RDCImageProcessHandler reads the reply, and
 * RDCDepositCheckRequest builds on this class.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.RDCImageProcessHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.RDCCheckInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.oauth.OAuthException;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * Request to send a front check image to RDC
 */
public class RDCFrontCheckRequest extends GatewayServiceRequest 
{

	/**
	 * Constructor
	 */
    public RDCFrontCheckRequest()
    {
    	// A subclass that needs a different method type must set it in its own constructor, after
    	// this one has run.
    	setMethodType(1);
    }
	
    @Override
	public String getPostXmlData() throws Exception 
	{
		// The whole info object becomes the body, so every field it maps to XML is sent.
		return this.serialize((RDCCheckInfoObj)mBaseInfoObj);
	}
	
	@Override
	public BaseHandler getResponseHandler(String responseBody)
	{
		return new RDCImageProcessHandler();
	}
	

	@Override
	public String getURL() 
	{
		RDCCheckInfoObj object = (RDCCheckInfoObj)mBaseInfoObj;
		String url = DeviceUtils.getString(R.string.rdc_image_process_url, DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId, object.getAccountId() );
		return mStrBaseUrl + url;
	}
	
	@Override
	public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException
	{
		Map<String, String> headers = super.getHeader();
		//set RDC Session Id into the header.
		String sessionId =  ((RDCCheckInfoObj)mBaseInfoObj).getRDCSessionId();
		// A null or empty session id adds no header; the base headers are returned unchanged.
		if( sessionId != null && sessionId.length() > 0)
		{
			headers.put(DeviceUtils.getStringResource(R.string.rdc_session_id), sessionId);
		}
		
		return headers;
	}
}
