package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.RDCRegistrationHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.oauth.OAuthException;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * Serialize the RDCRegistrationRequest infoObj into the parameters. This call does not have a
 * payload. This request should only need the device id
 */
public class RDCRegistrationRequest extends GatewayServiceRequest {
	/**
	 * Initializes a new instance of {@link RDCRegistrationRequest}.
	 */
    public RDCRegistrationRequest()
    {
    	setMethodType(2);
    }
    
	@Override
	public BaseHandler getResponseHandler(String responseBody) {
		return new RDCRegistrationHandler();
	}

	@Override
	public String getURL() {
		// This URL is shared with RDCAcceptRegistrationRequest, and the method type set in each
		// constructor tells them apart.
		String url = DeviceUtils.getString(R.string.rdc_registration_url, DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId);
		return mStrBaseUrl + url;
	}
	
	@Override
	public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException
	{
		Map<String, String> headers = super.getHeader();
		//set Device ID.
		String deviceId = DeviceUtils.getAndroidId();
		// The device id header is always added, unlike the conditional session id headers of the
		// other RDC requests.
		headers.put(DeviceUtils.getStringResource(R.string.rdc_device_id), deviceId);
		
		return headers; 
	}
}
