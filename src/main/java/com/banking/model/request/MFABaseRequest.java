/*
 * Supplies a shared header set and an empty body to subclasses. getHeader starts from
 * getCommonHeaders, then adds an OAuth authorization value, the session's state handle when one is
 * stored, and the session id.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.oauth.OAuthException;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * The base class for all MFA API calls.
 */
public abstract class MFABaseRequest extends BaseRequestCreator {

	@Override
	public Map<String, String> getHeader() throws UnknownHostException,
			OAuthException,VaultException {
		 Map<String, String> headerMap = getCommonHeaders();
		 // The session header map is read without a null check, so it must exist before this runs.
		 // A missing state-handle entry only skips that one header.
		 HashMap<String,String> map = SessionState.getInstance().headers;
		 headerMap.put(DeviceUtils.getStringResource(R.string.authorization), "OAuth");
		 String  stateHandleVal = map.get(DeviceUtils.getStringResource(R.string.intuit_ifs_statehandle));
		 if(stateHandleVal != null){
		 headerMap.put(DeviceUtils.getStringResource(R.string.intuit_ifs_statehandle), stateHandleVal);
		 }
		 headerMap.put(DeviceUtils.getStringResource(R.string.intuit_seesionId), SessionState.getInstance().intuitSessionId );
		return headerMap;
	}

	@Override
	public String getPostXmlData() throws Exception {
		return "";
	}
}
