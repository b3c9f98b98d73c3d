/*
 * Builds the request for one customer's account details at one institution. Both ids come from an
 * AccountDetailsInfoObj and fill a URL template placed after the base URL. The reply goes to an
 * AccountDetailsHandler. When built with forceToRefresh true, the header map also gets a
 * cache-control entry with a no-cache value, which under HTTP caching rules asks for a response
 * not served from cache.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.oauth.OAuthException;
import com.banking.model.handlers.AccountDetailsHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.AccountDetailsInfoObj;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * The Class AccountDetailsRequest.
 */
public class AccountDetailsRequest extends GatewayServiceRequest {
	/**
	 * False when the no-argument constructor is used.
	 */
	private boolean mIsClearCacheRequest = false;
	
	@Override
	public BaseHandler getResponseHandler(String statusCode) {
		return new AccountDetailsHandler();
	}
	
	public AccountDetailsRequest() {
		setMethodType(2);
	}
	
	public AccountDetailsRequest(boolean forceToRefresh) {
		setMethodType(2);
		mIsClearCacheRequest = forceToRefresh;
	}

    /** ----------------------------------------
	 * OVERRIDE TO ADD ADDITIONAL FUNCTIONALITY
	 * ---------------------------------------- */
	@Override
	public String getURL() {
		final AccountDetailsInfoObj infoBean = (AccountDetailsInfoObj) mBaseInfoObj;
		StringBuilder url = new StringBuilder();
        url.append(DeviceUtils.getString(R.string.accounts_detail_url, new Object[] {infoBean.getFIID(), infoBean.getFICustomerId()}));
        return mStrBaseUrl + url.toString();
	}

	@Override
	public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException {
		Map<String, String> headers = super.getHeader();
		
		headers = addExtraHeaders(headers);
		return headers;
	}

	/**
	 * Changes and returns the same map; without the flag it comes back unchanged.
	 */
	private Map<String, String> addExtraHeaders(Map<String, String> headers) {
		if (mIsClearCacheRequest) {
			headers.put(DeviceUtils.getStringResource(R.string.cache_control), DeviceUtils.getStringResource(R.string.no_cache));
		}
		return headers;
	}
}
