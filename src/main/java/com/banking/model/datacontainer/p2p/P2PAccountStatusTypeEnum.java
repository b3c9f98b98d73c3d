/*
 * Defines account statuses whose string form is exactly the constant name.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

/**
 * Enumeration containing different payee account statuses
 */

@Root(name = "status", strict = false)
public enum P2PAccountStatusTypeEnum {

	ACTIVE, SUSPENDED, DELETED;

	public String value() {
		return name();
	}

	/**
	 * Unknown names make valueOf throw IllegalArgumentException.
	 */
	public static P2PAccountStatusTypeEnum fromValue(String v) {
		return valueOf(v);
	}

}
