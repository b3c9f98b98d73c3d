/*
 * Reuses P2PUserInfoObj's fields and loading message under the user risk-status request type.
 */
package com.banking.model.request.beans;

import com.banking.model.request.BaseRequestCreator;

public class P2PUserRiskStatusInfoObj extends P2PUserInfoObj {
	public P2PUserRiskStatusInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_USER_RISK_STATUS);
	}
}
