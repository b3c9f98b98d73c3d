package com.banking.model.request;

import android.net.Uri;

import com.banking.R;
import com.banking.model.handlers.RDCGetImageHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.RDCGetImageInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.oauth.OAuthException;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class RDCGetImageRequest extends GatewayServiceRequest {

	/**
	 * Query parameter for status
	 */
	private static final String GET_IMAGE_QUERY_STATUS = "status";

	/**
	 * Constructor
	 */
    public RDCGetImageRequest()
    {
    	setMethodType(2);
    }

	@Override
	public BaseHandler getResponseHandler(String responseBody) {
		return new RDCGetImageHandler();
	}

	@Override
	public String getURL() {
		RDCGetImageInfoObj object = (RDCGetImageInfoObj)mBaseInfoObj;
		String url = DeviceUtils.getString(R.string.rdc_get_rdc_check_image_url,DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId, object.getmRDCCheckId());

		//Append the query parameters onto the URL
		Uri uri = Uri.parse( url );
		// Parsing the relative path lets Uri.Builder encode the status, e.g. path becomes
		// path?status=VALUE. A null status throws NullPointerException.
		Uri.Builder builder = uri.buildUpon();
		//add in the queries
		builder.appendQueryParameter(GET_IMAGE_QUERY_STATUS, object.getStatus().toString());
		
		// The query is added before the base URL is prepended, so only the relative part is
		// parsed.
		url = builder.toString();
		
		//append on the base URL
		url = this.mStrBaseUrl + url;
		
		return url;
		
	}
	
	@Override
	public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException
	{
		Map<String, String> headers = super.getHeader();
		//set Device ID.
		String deviceId = DeviceUtils.getAndroidId();
		headers.put(DeviceUtils.getStringResource(R.string.rdc_device_id), deviceId);
		
		//set session id
		String sessionId = SessionState.getInstance().rdcSessionId;
		// This session id header is taken from rdcSessionId on the session and is skipped when
		// null or empty.
		if( sessionId != null && sessionId.length() > 0)
		{
			headers.put(DeviceUtils.getStringResource(R.string.rdc_session_id), sessionId);
		}
		
		return headers;
	}
}
