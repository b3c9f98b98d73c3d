/*
 * Carries one McwTransaction for the MCW interaction request. getRequestType is overridden to
 * return a constant, so setRequestType has no effect on its result, and no loading message is set.
 */
package com.banking.model.request.beans;

import com.banking.mcw.McwTransaction;
import com.banking.model.request.BaseRequestCreator;

public class InitiateMCWInteractionInfoObj extends BaseInfoObj {

	private McwTransaction transaction;
	
	public McwTransaction getTransaction() {
		return transaction;
	}
	
	public void setTransaction(McwTransaction transaction) {
		this.transaction = transaction;
	}
	
	@Override
	public int getRequestType() {
		return BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION;
	}
}
