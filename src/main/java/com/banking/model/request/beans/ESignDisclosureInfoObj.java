/*
 * Mutable request bean for an e-sign disclosure, holding the institution and customer ids,
 * disclosure type, update date and two flags. The constructor sets only the request type and wait
 * message; all other values arrive through setters.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class ESignDisclosureInfoObj extends BaseInfoObj {
	private String mStrFIID;
	private String mStrFICustomerId;
	private String mDisclosureType;
	private String mUpdatedDate;
	/**
	 * Both flags are primitives, so they read false until set.
	 */
	private boolean mAccepted;
	private boolean mExistingDisclosure;
	
	public ESignDisclosureInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_ESIGN_DISCLOSURE);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public void setDisclosureType(String disclosureType) {
		this.mDisclosureType = disclosureType;
	}
	
	public void setFIID(String FIID) {
		this.mStrFIID = FIID;
	}
	
	public void setFICustomerId(String FICustomerId) {
		this.mStrFICustomerId = FICustomerId;
	}
	
	public String getFIID() {
		return mStrFIID;
	}
	
	public String getFICustomerId() {
		return mStrFICustomerId;
	}
	
	/**
	 * Boxes the primitive flag, so the result is never null and is false until setAccepted runs.
	 */
	public Boolean hasAccepted() {
		return mAccepted;
	}
	
	/**
	 * The argument is unboxed on assignment, so passing a null Boolean throws
	 * NullPointerException.
	 */
	public void setAccepted(Boolean isAccepted) {
		this.mAccepted = isAccepted;
	}
	
	public void setUpdatedDate(String date) {
		this.mUpdatedDate = date;
	}
	
	public String getDisclosureType() {
		return mDisclosureType;
	}
	
	public String getUpdatedDate() {
		return mUpdatedDate;
	}

	public boolean isExistingDisclosure() {
		return mExistingDisclosure;
	}

	public void setExistingDisclosure(boolean isExistingDisclosure) {
		this.mExistingDisclosure = isExistingDisclosure;
	}
}
