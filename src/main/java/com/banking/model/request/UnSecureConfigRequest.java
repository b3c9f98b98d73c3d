/*
 * Describes the request that fetches institution configuration. The URL comes from a string
 * template filled with the FI id resource and the session email. Headers add OAuth and JSON accept
 * values to the common set. FiConfigurationParser handles the response.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.parser.response.FiConfigurationParser;
import com.banking.oauth.OAuthException;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * Handles the UnSecure request
 * 
 */
public class UnSecureConfigRequest extends BaseRequestCreator {
	
    public UnSecureConfigRequest(){
        setMethodType(2);
        setContentType("application/json");
    }
    
    @Override
    public String getURL() 
    {
        // Fills the template's placeholders in order with the FI id and the email that the
        // SessionState singleton holds at call time.
        String strUrl = DeviceUtils.getString(R.string.unsecure_config_url,
        		new Object[]{DeviceUtils.getStringResource(R.string.fiid), 
        		SessionState.getInstance().mStrEmail});
        // The formatted path is relative, so mStrBaseUrl from the base class is put in front of
        // it.
        strUrl = mStrBaseUrl+strUrl;
        return strUrl;
    }
    
    @Override
    public BaseHandler getResponseHandler(String parent) {
        return new FiConfigurationParser();
    }
    
    @Override
    public Map<String, String> getHeader() throws UnknownHostException, OAuthException {
        Map<String, String> header = getCommonHeaders();
        // Starts from the shared headers and overwrites any existing authorization entry with the
        // bare value OAuth.
        header.put(DeviceUtils.getStringResource(R.string.authorization), "OAuth");
        header.put(DeviceUtils.getStringResource(R.string.accept), "application/json");
        return header;
    }
    
    @Override
    public String getPostXmlData() throws IOException {
        // Returns null, so this request supplies no XML body.
        return null;
    }
}
