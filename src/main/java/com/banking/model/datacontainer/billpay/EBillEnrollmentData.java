/*
 * Represents a bill enrollment in XML, both as a request built from a payee id and as a parsed
 * result with session key, status, billing cycle and tokens. Each Token carries a label, a list of
 * display values, a display type, a response-required flag and a list of response values. Value
 * wraps the text of one value element. The setters let tokens, their values and the billing cycle
 * be changed before the object is serialised again.
 */
package com.banking.model.datacontainer.billpay;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "BillEnrollment", strict = false)
public class EBillEnrollmentData extends BaseDataContainer {

	@Element(name = "sessionKey", required = false)
	private String mSessionKey;

	@Element(name = "status", required = false)
	private String mStatus;

	@Element(name = "payeeId", required = false)
	private String mPayeeId;

	@Element(name = "billingCycle", required = false)
	private String mBillingCycle;

	@ElementList(name = "tokens", required = false)
	private List<Token> mTokens;
	
	public EBillEnrollmentData() {

	}

	/**
	 * A null payeeId leaves the field null, the same result as the no-argument constructor.
	 */
	public EBillEnrollmentData(String payeeId) {
		if (payeeId != null) {
			mPayeeId = payeeId;
		}
	}

	public String getPayeeId() {
		return mPayeeId;
	}

	public String getBillingCycle() {
		return mBillingCycle;
	}

	public void setBillingCycle(final String billingCycle) {
		mBillingCycle = billingCycle;
	}

	public String getSessionKey() {
		return mSessionKey;
	}

	public String getStatus() {
		return mStatus;
	}

	public List<Token> getTokens() {
		return mTokens;
	}

	public void setTokens(List<Token> tokens) {
		mTokens = tokens;
	}

	@Root(name = "token", strict = false)
	public static class Token {
		@Element(name = "tokenId", required = false)
		private String mTokenId;

		/**
		 * The element name is spelled displayLable. Changing the spelling would stop it matching
		 * XML that uses this name.
		 */
		@Element(name = "displayLable", required = false)
		private String mDisplayLabel;

		/**
		 * The list is null, not empty, when the element is absent. Each entry's text is held in a
		 * Value.
		 */
		@ElementList(name = "displayValue", required = false)
		private List<Value> mDisplayValue;

		@Element(name = "displayType", required = false)
		private String mDisplayType;
		
		/**
		 * Stays false when the element is absent.
		 */
		@Element(name = "responseRequired", required = false)
		private boolean mResponseRequired = false;
		
		@ElementList(name = "responseValue", required = false)
		private List<Value> mResponseValue;

		public String getTokenId() {
			return mTokenId;
		}

		public String getDisplayLabel() {
			return mDisplayLabel;
		}

		public List<Value> getDisplayValue() {
			return mDisplayValue;
		}

		public void setDisplayLabel(String displayLabel) {
			mDisplayLabel = displayLabel;
		}

		public void setTokenId(String tokenId) {
			mTokenId = tokenId;
		}

		public void setDisplayValue(List<Value> displayValueList) {
			mDisplayValue = displayValueList;
		}

		public String getDisplayType() {
			return mDisplayType;
		}

		public List<Value> getResponseValue() {
			return mResponseValue;
		}

		/**
		 * Stores the caller's list reference as it is, so later changes to that list show up here.
		 */
		public void setResponseValue(List<Value> mResponseValue) {
			this.mResponseValue = mResponseValue;
		}
		
		public boolean isResponseRequired() {
			return mResponseRequired;
		}
		
	}

	@Root(name = "value", strict = false)
	public static class Value {
		@Text(required = false)
		private String mValue;

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			mValue = value;
		}
	}
}
