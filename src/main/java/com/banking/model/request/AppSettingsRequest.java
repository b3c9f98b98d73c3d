/*
 * Builds the request for application settings. The URL template is filled with the institution id
 * from resources and the user id from the current session, and the reply goes to an
 * FISettingsHandler.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.session.SessionState;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.FISettingsHandler;
import com.banking.utils.DeviceUtils;

/**
 * The Class AppSettingsRequest.
 */
public class AppSettingsRequest extends GatewayServiceRequest {
    
	@Override
	public BaseHandler getResponseHandler( String statusCode) {
		return new FISettingsHandler(); 
	}
    
	public AppSettingsRequest() {
		setMethodType(2);
	}

    /** ----------------------------------------
	 * OVERRIDE TO ADD ADDITIONAL FUNCTIONALITY
	 * ---------------------------------------- */
	@Override
	public String getURL() {
        StringBuilder  url = new StringBuilder();
        // The user id is read from the session at the moment the URL is built, so it reflects
        // whatever the session holds then.
        url.append(DeviceUtils.getString(R.string.regdd_text_url, new Object[] {DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId}));
        return mStrBaseUrl + url.toString();
    }
}
