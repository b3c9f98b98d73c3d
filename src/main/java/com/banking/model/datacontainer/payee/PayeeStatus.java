/*
 * Holds a single payee status string, null until set, behind a plain getter and setter.
 */
package com.banking.model.datacontainer.payee;

public class PayeeStatus {
	private String mStrPayeeStatusType = null;

	public final void setMStrPayeeStatusType(String mStrPayeeStatusType) {
		this.mStrPayeeStatusType = mStrPayeeStatusType;
	}

	public final String getMStrPayeeStatusType() {
		return mStrPayeeStatusType;
	}
}
