/*
 * Fetches an offer image. The caller sets the offer id and image id on this request before getURL
 * fills pr_getimage_url with them, and ImageInfoHandler parses the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.ImageInfoHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.utils.DeviceUtils;

public class PRImageRequest extends GatewayServiceRequest {

	/**
	 * These ids live on the request itself, not in mBaseInfoObj. Both stay null until their
	 * setters run, and getURL passes them on unchecked.
	 */
	private String mOfferId;
	private String mImageId;
	

	public String getOfferId() {
		return mOfferId;
	}

	public void setOfferId(String offerId) {
		mOfferId = offerId;
	}

	public String getImageId() {
		return mImageId;
	}

	public void setImageId(String imageId) {
		this.mImageId = imageId;
	}
	 

	public PRImageRequest()
    {    		    	    	
		setMethodType(2);
    }
	
	@Override
	public String getURL() 
	{
		String url = DeviceUtils.getString(R.string.pr_getimage_url, getOfferId(), getImageId());
		return mStrBaseUrl + url;
	}
	
	@Override
	public BaseHandler getResponseHandler(String data) {
		ImageInfoHandler handler = new ImageInfoHandler();
		return handler;
	}

	
	
}
