package com.banking.model.request.beans;

public class P2PUserRiskStatusInfoObj extends P2PUserInfoObj {
	/**
	 * Keeps the parent's loading message; only the request type changes.
	 */
	public P2PUserRiskStatusInfoObj() {
		super();
		setRequestType(1056);
	}
}
