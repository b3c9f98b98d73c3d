/*
 * Builds the request that fetches an OAuth access token. The URL is the base URL plus a resource
 * template filled with the institution id. The header adds an Authorization value signed with
 * HMAC-SHA1 from the user name and password, the consumer key and secret in the preferred vault,
 * the URL and the method type. The reply goes to an OAuthTokenHandler. The info object must be an
 * AccessTokenInfoObj, and the vault must be open before headers are requested.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.oauth.OAuthException;
import com.banking.oauth.OAuthSigner;
import com.banking.oauth.SignatureMethod;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.model.handlers.OAuthTokenHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.AccessTokenInfoObj;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class AccessTokenRequest extends MFABaseRequest {
	
	public AccessTokenRequest() {
		// The same method type is passed into the signature in getHeader, so changing it changes
		// what is signed.
		setMethodType(1);
	}

	@Override
	public BaseHandler getResponseHandler(String statusCode) {
		return new OAuthTokenHandler();
	}

	/** -------------------------------------------
	 * - OVERRIDE TO ADD ADDITIONAL FUNCTIONALITY -
	 * -------------------------------------------	*/
	 /**
	 * Returns the URL for Access Token Retrieval.
	 * 
	 * @return URL
	 */
	@Override
	public String getURL() {
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(mStrBaseUrl)
				  .append(DeviceUtils.getString(R.string.retrieve_access_token, new Object[] { DeviceUtils.getStringResource(R.string.fiid) }));
		
		return requestUrl.toString();
	}
	
	@Override
	public Map<String,String> getHeader()
			throws UnknownHostException, OAuthException, VaultException
	{
        Map<String, String> headers = super.getHeader();	

		// Throws ClassCastException if the request holds another info object type.
		final AccessTokenInfoObj mInfoBean = (AccessTokenInfoObj) mBaseInfoObj;
		Vault vault = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
		// A closed vault stops the request with a VaultException instead of adding the
		// Authorization entry.
		if (vault.isOpen()) {
			// getURL is built again here so the signature covers the same URL the request uses.
			headers.put(
					DeviceUtils.getStringResource(R.string.authorization),
					OAuthSigner.buildSignedRequest(mInfoBean.getUserName(),
							mInfoBean.getPassword(),
							DeviceUtils.getStringResource(R.string.fiid),
							vault.readValue("ConsumerKey"),
							vault.readValue("ConsumerSecret"), 
							SignatureMethod.HMAC_SHA_1, getURL(),
							getMethodType()));
		} else {
			throw new VaultException("Secure Vault Not Open", null);
		}
		return headers;
	}
}
