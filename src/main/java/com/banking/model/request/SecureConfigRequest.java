/*
 * Requests the user's secure configuration as JSON. Both the content type and an accept header are
 * set to application/json, the URL fills secure_config_url with the fiid resource and the session
 * user id, and UserConfigurationParser handles the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.parser.response.UserConfigurationParser;
import com.banking.model.handlers.BaseHandler;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.oauth.OAuthException;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * This request is used to get the secure configuration for the current user as JSON.
 */
public class SecureConfigRequest extends GatewayServiceRequest
{
    public SecureConfigRequest()
    {
    	setMethodType(2);
    	// The content type is set in the constructor, but the accept header is added later in
    	// getHeader, on top of the base headers.
    	setContentType("application/json");
    }
    
	@Override
	public String getURL() 
	{
		String url = DeviceUtils.getString(R.string.secure_config_url, 
				DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId);
		
		return mStrBaseUrl + url;
	}

	@Override
	public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException
	{
		Map<String,String> header = super.getHeader();
		// The accept header's key comes from a string resource, and the value asks for JSON, the
		// format the class comment names for this reply.
		header.put(DeviceUtils.getStringResource(R.string.accept), "application/json");
		return header;
	}
	
	@Override
	public BaseHandler getResponseHandler(String responseBody) 
	{
		return new UserConfigurationParser();
	}

}
