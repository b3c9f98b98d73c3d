/*
 * Creates or updates a scheduled transfer subscription. The constructor defaults to POST, and
 * setBaseInfoObj switches between POST and PUT using isCreatingNewSubscription, so the info object
 * must be set before the request goes out. The body is the serialized subscription the info object
 * holds, and SubscriptionHandler reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.SubscriptionHandler;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.SRTSubmitSubscriptionInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

public class SRTSubmitSubscriptionRequest extends GatewayServiceRequest
{
	public SRTSubmitSubscriptionRequest()
	{
		super();
		//default to a POST
		setMethodType(REQUEST_METHOD_POST);
	}
	
	@Override
	public void setBaseInfoObj(BaseInfoObj obj) {
		// The parent stores the object first, since the cast below reads mBaseInfoObj rather than
		// the parameter.
		super.setBaseInfoObj(obj);
		
		//change the method type depending on whether we are creating or updating
		SRTSubmitSubscriptionInfoObj infoObj = (SRTSubmitSubscriptionInfoObj)mBaseInfoObj;
		// For example, an info object with isCreatingNewSubscription false makes this request a
		// PUT to the same URL.
		if (infoObj.isCreatingNewSubscription()) {
			setMethodType(REQUEST_METHOD_POST);
		} else { //updating an existing subscription
			setMethodType(REQUEST_METHOD_PUT);
		}
	}
	

	@Override
	public String getPostXmlData() throws Exception 
	{
		return serialize(((SRTSubmitSubscriptionInfoObj) mBaseInfoObj).getSubscription());
	}

	@Override
	public String getURL()
	{
		// The fiid passes through normalizeDiPrefix before it fills the template; the other
		// requests here pass the raw resource.
		String url = DeviceUtils.getString(R.string.srt_create_subscription_url,
				DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid)),
				SessionState.getInstance().userId);

		//append base url
		url = mStrBaseUrl + url;
		
		return url;
	}
	
	@Override
	public BaseHandler getResponseHandler(String responseBody) {
		return new SubscriptionHandler();
	}

}
