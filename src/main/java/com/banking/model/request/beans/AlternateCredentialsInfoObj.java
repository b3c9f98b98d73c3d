/*
 * Request bean for the alternate-credentials request that also serves as a Simple XML mapping for
 * an AlternateCredentials element. The FI id and the AlternateCredential object become child
 * elements, while the FI customer id is kept only in memory.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.account.AlternateCredential;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * All mapped elements use this default namespace, and strict=false lets reading skip elements that
 * have no matching field.
 */
@Namespace(reference = "http://schema.intuit.com/fs/alternateCredentials/v2")
@Root(strict = false, name = "AlternateCredentials")
public class AlternateCredentialsInfoObj extends BaseInfoObj {

	@Element(name = "fiId", required = false)
	private String mStrFIID = null;

	@Element(name = "alternateCredential", required = false)
	private AlternateCredential mAlternateCredential;

	/**
	 * Not annotated, so Simple leaves it out of the XML.
	 */
	private String mStrFICustomerId = null;

	public AlternateCredentialsInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS);
		setLoadingStatusMessageId(R.string.Please_wait);
	}

	public void setFIID(String fiid) {
		mStrFIID = fiid;
	}

	public void setFICustomerId(String fICustomerId) {
		mStrFICustomerId = fICustomerId;
	}

	public String getFIID() {
		return mStrFIID;
	}

	public String getFICustomerId() {
		return mStrFICustomerId;
	}

	public AlternateCredential getAlternateCredential() {
		return mAlternateCredential;
	}

	public void setAlternateCredential(
			AlternateCredential mAlternateCredential) {
		this.mAlternateCredential = mAlternateCredential;
	}

}
