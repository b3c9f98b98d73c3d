/*
 * Extends the out-of-band destination request for a high-risk flow. It adds fiCustomerId, fiid and
 * requestChannel elements to the serialized AuthToken, plus transaction and payment ids that are
 * not serialized. The parent constructor runs first, and this constructor then overwrites its
 * request type while keeping its sending message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "AuthToken", strict = false)
public class InitOOBHighRiskInfoObj extends InitOOBwithDestInfoObj {

	/**
	 * These two ids have no XML annotation, so Simple XML does not write them; they only travel
	 * with the object.
	 */
	private String mTrnxId;
	private String mPaymentId;
	
	@Element(required=false, name="fiCustomerId")
	private FiCustomerId mCustomerId;

	/**
	 * The value is read from the fiid string resource and normalized while the object is being
	 * created, so resources must be reachable at construction.
	 */
	@Element(name="fiid")
	private String mFiid = DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid));

	@Element(name="requestChannel")
	private String mRequestChannel = "MOBILE_APP";
	
	public InitOOBHighRiskInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_INIT_OOB_HIGH_RISK);
	}
	
	public void setPaymentId(String paymentId) {
		this.mPaymentId = paymentId;
	}
	
	public String getPaymentId() {
		return mPaymentId;
	}
	
	/**
	 * Returns an empty string, not null, when setFICustomerId has never been called.
	 */
	public String getFICustomerId() {
		if (null != mCustomerId)
			return mCustomerId.getId();
		else
			return "";
	}

	public void setFICustomerId(final String customerId) {
		this.mCustomerId = new FiCustomerId(customerId); 
	}

	public void setTrnxId(String trnxId) {
		this.mTrnxId = trnxId;
	}
	
	public String getTrnxId(){
		return mTrnxId;
	}
	
	/**
	 * Simple XML writes this as the customer id text with a type attribute that is always GUID.
	 */
	private static class FiCustomerId {
		@Attribute(name="type")
		private String mType = "GUID";

		private String mId;

		public FiCustomerId(final String id) {
			mId = id;
		}

		@Text
		public String getId() {
			return mId;
		}
	}
}
