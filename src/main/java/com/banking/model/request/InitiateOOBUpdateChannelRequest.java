/*
 * Reuses InitiateOOBRequest's URL, method type and handler, but posts an InitOOBwithNewDestInfoObj
 * as the body instead.
 */
package com.banking.model.request;

import com.banking.model.request.beans.InitOOBwithNewDestInfoObj;

public class InitiateOOBUpdateChannelRequest extends InitiateOOBRequest {
	
	@Override
	public String getPostXmlData() throws Exception {
		InitOOBwithNewDestInfoObj bsInfoObj = (InitOOBwithNewDestInfoObj) mBaseInfoObj;
		return serialize(bsInfoObj);
	}
}
