/*
 * Mutable request bean for fetching a check image. The constructor sets only the check-image
 * request type and wait message. Account id, user id, transaction date, check number, account id
 * type and image identifier are filled through setters before the request is built. Every field
 * starts null and stays null unless its setter is called.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class CheckImageInfoObj extends BaseInfoObj {
	
	private String mStrAccountId;
	private String mStrUserId;
	private String mStrTransactionDate;
	private String mStrCheckNumber;
	/**
	 * The field and its accessors are spelled AccoutIdType, so callers must use that exact name.
	 */
	private String mStrAccoutIdType;
	/**
	 * This identifier is stored separately from the check number; nothing here links the two or
	 * checks that either is set.
	 */
	private String mStrCheckImageIdentifier;
	
	public CheckImageInfoObj(){
		setRequestType(BaseRequestCreator.REQUEST_CHECK_IMAGE);
		setLoadingStatusMessageId(R.string.Please_wait);
	}
	
	public String getAccountId() {
		return mStrAccountId;
	}
	public void setAccountId(String mStrAccountId) {
		this.mStrAccountId = mStrAccountId;
	}
	public String getUserId() {
		return mStrUserId;
	}
	public void setUserId(String mStrUserId) {
		this.mStrUserId = mStrUserId;
	}
	public String getTransactionDate() {
		return mStrTransactionDate;
	}
	public void setTransactionDate(String mStrTransactionDate) {
		this.mStrTransactionDate = mStrTransactionDate;
	}
	public String getCheckNumber() {
		return mStrCheckNumber;
	}
	public void setCheckNumber(String mStrCheckNumber) {
		this.mStrCheckNumber = mStrCheckNumber;
	}
	public String getAccoutIdType() {
		return mStrAccoutIdType;
	}
	public void setAccoutIdType(String mStrAccoutIdType) {
		this.mStrAccoutIdType = mStrAccoutIdType;
	}
	public String getCheckImageIdentifier() {
		return mStrCheckImageIdentifier;
	}
	public void setCheckImageIdentifier(String mStrCheckImageIdentifier) {
		this.mStrCheckImageIdentifier = mStrCheckImageIdentifier;
	}
}
