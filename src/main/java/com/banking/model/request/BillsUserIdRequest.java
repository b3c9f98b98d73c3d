/*
 * Looks up the bill-pay customer for the session user through the gateway: the URL embeds the fiid
 * resource and SessionState's userId, and the inherited gateway headers gain a no-cache directive.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.BillPayUserHandler;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.oauth.OAuthException;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class BillsUserIdRequest extends GatewayServiceRequest{
	
	public BillsUserIdRequest() {
		setMethodType(2);
	}
	
	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new BillPayUserHandler();
	}
	
	@Override
	public String getURL() {
		// userId is read from the session singleton when getURL runs, not when the request is
		// built, so it follows whoever is logged in at that moment.
		String sURL = DeviceUtils.getString(R.string.customer_id_url, DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId);
		return mStrBaseUrl+sURL;
	}
	
	@Override
	public Map<String, String> getHeader() throws UnknownHostException,OAuthException, VaultException{
		Map<String, String> mHeaderMap = super.getHeader();
		mHeaderMap.put(DeviceUtils.getStringResource(R.string.cache_control), DeviceUtils.getStringResource(R.string.no_cache));
		return mHeaderMap;
	}
}
