/*
 * Obtains client credentials at the client_credential path for the configured fiid, putting a
 * login value built from the user's name and password into the Authorization header; the reply's
 * content type decides which handler parses it.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.oauth.OAuthException;
import com.banking.oauth.OAuthSigner;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.ClientCredentialHandler;
import com.banking.model.handlers.ClientCredentialSuccessHandler;
import com.banking.model.request.beans.ClientCredentialInfoObj;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class ClientCredentialRequest extends MFABaseRequest {
	public ClientCredentialRequest() {
		setMethodType(1);
	}
	
	@Override
	public BaseHandler getResponseHandler(String aContentType) {
		// application/xml goes to ClientCredentialHandler with this request's type and text/plain
		// to ClientCredentialSuccessHandler, both matched ignoring case; any other type returns
		// null, and a null aContentType throws NullPointerException.
		if(aContentType.equalsIgnoreCase("application/xml")){
			return new ClientCredentialHandler(getRequestType());
		} else if (aContentType.equalsIgnoreCase("text/plain")) {
			return new ClientCredentialSuccessHandler();
		}
		return null;
	}
	
	@Override
	public String getURL() {
		return mStrBaseUrl+DeviceUtils.getString(R.string.client_credential, DeviceUtils.getStringResource(R.string.fiid));
	}
	
	@Override
	public Map<String, String> getHeader() throws OAuthException, UnknownHostException, VaultException{
		Map<String,String> mHeaderMap =  super.getHeader();
		ClientCredentialInfoObj blInfoObj = (ClientCredentialInfoObj) mBaseInfoObj;
		// With no info object the inherited headers come back unchanged; otherwise the
		// Authorization entry replaces any value the base headers put under that key.
		if(blInfoObj != null) {
			String sUser = blInfoObj.getUserName();
			String sPass = blInfoObj.getPassword();
			String sFIID = DeviceUtils.getStringResource(R.string.fiid);
			String url = getURL();
			getMethodType();
			String loginUrl = OAuthSigner.buildLoginUrl(sUser, sPass, sFIID, url);
			mHeaderMap.put(DeviceUtils.getStringResource(R.string.authorization),loginUrl);
		}
		return mHeaderMap;
	}
}
