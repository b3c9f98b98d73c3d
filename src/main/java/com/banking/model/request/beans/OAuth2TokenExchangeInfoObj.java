/*
 * Carries one McwTransaction for an OAuth2 token exchange. getRequestType is overridden to return
 * a constant, so values passed to setRequestType do not change it, and no loading message is set.
 */
package com.banking.model.request.beans;

import com.banking.mcw.McwTransaction;
import com.banking.model.request.BaseRequestCreator;

public class OAuth2TokenExchangeInfoObj extends BaseInfoObj {

	private McwTransaction transaction;
	
	public McwTransaction getTransaction() {
		return transaction;
	}
	
	public void setTransaction(McwTransaction transaction) {
		this.transaction = transaction;
	}
	
	@Override
	public int getRequestType() {
		return BaseRequestCreator.REQUEST_OAUTH2_TOKEN_EXCHANGE;
	}
}
