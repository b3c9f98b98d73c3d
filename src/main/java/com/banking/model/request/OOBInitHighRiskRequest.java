/*
 * Starts out-of-band verification for a high-risk transaction. It makes a method type 1 call to
 * the v5 init template with the normalized fiid and the transaction id, sends a body serialized
 * from the info object, and uses InitiateOOBHandler for the reply. Headers extend the parent's
 * with the session's state handle.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.InitiateOOBHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.oauth.OAuthException;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class OOBInitHighRiskRequest extends GatewayServiceRequest {


	public OOBInitHighRiskRequest()
	{
		setMethodType(1);
	}
	@Override
	public String getURL() {
		InitOOBHighRiskInfoObj objInitOOBHighRisk = (InitOOBHighRiskInfoObj) mBaseInfoObj;
		String url = mStrBaseUrl + DeviceUtils.getString(R.string.highrisk_transaction_init_oob_v5, DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid)), objInitOOBHighRisk.getTrnxId());

        return url;
	}

	@Override
    public Map<String, String> getHeader() throws UnknownHostException,
            OAuthException,VaultException {
		// Either the session header map or its state-handle entry may be missing; in both cases
		// the parent headers are left unchanged.
		Map<String, String> header = super.getHeader();
		HashMap<String,String> map = SessionState.getInstance().headers;
		String  stateHandleVal = null;
		if(map != null){
			stateHandleVal = map.get(DeviceUtils.getStringResource(R.string.intuit_ifs_statehandle));
		}
		if(stateHandleVal != null){
			header.put(DeviceUtils.getStringResource(R.string.intuit_ifs_statehandle), stateHandleVal);
		}
		return header;
	}

    @Override
    public String getPostXmlData() throws Exception {
    	InitOOBHighRiskInfoObj mInitOOBHighRisk =  (InitOOBHighRiskInfoObj) mBaseInfoObj;
    	// The whole info object is serialized, so its fields define the body.
    	String xmlData = serialize(mInitOOBHighRisk);

    	return xmlData;
    }
	
	@Override
	public BaseHandler getResponseHandler(String responseContent) {
		return new InitiateOOBHandler();
	}

}
