/*
 * Holds the fields shared by the P2P request beans: an institution id, a provider session id, a
 * priority starting at 2, and the request Bundle, which subclasses parse by overriding setData and
 * calling it first.
 */
package com.banking.model.request.beans;

import android.os.Bundle;

import com.banking.utils.DeviceUtils;

public class P2PBaseInfoObj extends BaseInfoObj {
	protected String mStrFIID;
	protected String mStrProviderSessionId;
	protected int mPriority = 2;
	protected Bundle mRequestBundle;
	public P2PBaseInfoObj() {
		super();
	}
	
	public String getFIID() {
		return mStrFIID;
	}
	
	public void setFIID(String strProviderFIID) {
		// Stores the id after DeviceUtils.normalizeDiPrefix, so getFIID returns the normalized
		// form.
		mStrFIID = DeviceUtils.normalizeDiPrefix(strProviderFIID);
	}

	public String getProviderSessionId() {
		return mStrProviderSessionId;
	}
	
	public void setProviderSessionId(String strProviderSessionId) {
		mStrProviderSessionId = strProviderSessionId;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}
	
	public Bundle getData() {
		return mRequestBundle;
	}

	public void setData(Bundle data) {
		mRequestBundle = data;
	}	

}
