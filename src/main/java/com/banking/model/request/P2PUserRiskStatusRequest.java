package com.banking.model.request;

import com.banking.R;
import com.banking.model.request.beans.P2PUserInfoObj;
import com.banking.utils.DeviceUtils;

/**
 * Class for obtaining the risk status of a user.
 */
public class P2PUserRiskStatusRequest extends P2PUserRequest
{
    /**
	 * Gets the URL for requesting the user risk status.
	 * @return The URL for requesting the user risk status.
	 */
	@Override
	public String getURL()
	{
		// Uses the same p2p_user_url resource and ids as P2PUserRequest, and inherits its method
		// type and response handler.
		P2PUserInfoObj obj = (P2PUserInfoObj) mBaseInfoObj;
		String url = DeviceUtils.getString(R.string.p2p_user_url, obj.getFIID(), obj.getFICustomerId());
		
		url = mStrBaseUrl + url;
		return url;
	}
}
