/*
 * Adds paging to the P2P base fields: a request starts at offset 0 with a limit of 10 and asks for
 * the total contact count. The setters accept any int with no range check.
 */
package com.banking.model.request.beans;

public class P2PPagedInfoObj extends P2PBaseInfoObj {
	protected int mPageOffset;
	protected int mPageLimit;
	protected boolean mReturnTotalContactCount;
	
	public P2PPagedInfoObj() {
		super();
		mPageOffset = 0;
		mPageLimit = 10;
		mReturnTotalContactCount = true;
	}
	
	public int getPageOffset() {
		return mPageOffset;
	}
	
	public void setPageOffset(int nPageOffset) {
		mPageOffset = nPageOffset;
	}
	
	public int getPageLimit() {
		return mPageLimit;
	}
	
	public void setPageLimit(int nPageLimit) {
		mPageLimit = nPageLimit;
	}
	
	public boolean isReturnTotalContactCount() {
		return mReturnTotalContactCount;
	}
	
	public void setReturnTotalContactCount(boolean bReturnTotalContactCount) {
		mReturnTotalContactCount = bReturnTotalContactCount;
	}
}
