/*
 * Fetches a check image through the gateway; the path carries the fiid, user id and account id,
 * and the remaining lookup keys travel as query parameters.
 */
package com.banking.model.request;

import android.net.Uri;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.CheckImageHandler;
import com.banking.model.request.beans.CheckImageInfoObj;
import com.banking.utils.DeviceUtils;

public class CheckImageRequest extends GatewayServiceRequest {
	public CheckImageRequest() {
		setMethodType(2);
	}
	
	@Override
	public BaseHandler getResponseHandler(String arg0) {
		return new CheckImageHandler();
	}
	
	@Override
	public String getURL() {
		CheckImageInfoObj checkImageInfoObj = (CheckImageInfoObj)mBaseInfoObj;
		String sURL  = DeviceUtils.getString(R.string.get_check_image_url, DeviceUtils.getStringResource(R.string.fiid), checkImageInfoObj.getUserId(), checkImageInfoObj.getAccountId());
	
		
		StringBuilder sbRequestUrl = new StringBuilder();
		sbRequestUrl.append(mStrBaseUrl);
		sbRequestUrl.append(sURL);
		
		// Parsing and rebuilding through Uri.Builder lets appendQueryParameter encode each value
		// and add it after any query the resource template already holds.
		Uri uri = Uri.parse(sbRequestUrl.toString());
		Uri.Builder buffer = uri.buildUpon();
		// checkImgIdentifier is added only when present, while transDt, chkNum and acctIdType are
		// always added; with a null identifier the URL ends in ?transDt=D&chkNum=N&acctIdType=T.
		if(checkImageInfoObj.getCheckImageIdentifier() != null)
			buffer.appendQueryParameter("checkImgIdentifier", checkImageInfoObj.getCheckImageIdentifier());
		buffer.appendQueryParameter("transDt", checkImageInfoObj.getTransactionDate());
		buffer.appendQueryParameter("chkNum", checkImageInfoObj.getCheckNumber());
		buffer.appendQueryParameter("acctIdType", checkImageInfoObj.getAccoutIdType());
		return buffer.toString();
	}
}
