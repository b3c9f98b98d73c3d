package com.banking.model.request;

import com.banking.R;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.oauth.OAuthException;
import com.banking.oauth.OAuthSigner;
import com.banking.oauth.SignatureMethod;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * This is the super class for all gateway service requests and services
 * gateway header to server request for gateway authentication.
 */
public abstract class GatewayServiceRequest extends BaseRequestCreator {
	/**
	 * 
	 * @return map of headers needed for gateway authentication.
	 * @throws UnknownHostException
	 * @throws OAuthException
	 * @throws VaultException
	 */
	@Override
	public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException {
		Map<String,String> mHeaderMap = getCommonHeaders();
		
		Vault vault = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
		// A closed vault throws only while logged in; when logged out the code still goes on to
		// sign with it.
		if (!vault.isOpen()) {
			boolean isLoggedIn = SessionState.getInstance().loggedIn;
			if (isLoggedIn) {
				throw new VaultException("Secure Vault Not Open", null);
			}
		}
		// getURL() is evaluated before getMethodType() in this call, so subclasses that set their
		// method type in getURL() are signed with the updated one.
		String gkey = OAuthSigner.buildAccessUrl(SignatureMethod.HMAC_SHA_1, vault.readValue("ConsumerKey"),
				vault.readValue("ConsumerSecret"), SessionState.getInstance().oauthToken,
				SessionState.getInstance().oauthTokenSecret, getURL(), getMethodType());
		mHeaderMap.put(DeviceUtils.getStringResource(R.string.authorization), gkey);
		if(SessionState.getInstance().loggedIn)
		mHeaderMap.put(DeviceUtils.getStringResource(R.string.intuit_seesionId), SessionState.getInstance().intuitSessionId);
		
		return mHeaderMap;
	}
	/**
	 * Each subclass should define whether it needs a post data body
	 */
	@Override
	public String getPostXmlData() throws Exception {
		return null;
	}
}
