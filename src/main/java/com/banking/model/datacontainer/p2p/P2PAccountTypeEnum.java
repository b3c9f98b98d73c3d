/*
 * Defines the three account kinds, converted to and from their exact constant names.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

/**
 * Enumeration containing different payee account types
 */
@Root(name = "accountType", strict = false)
public enum P2PAccountTypeEnum {

	CHECKING, SAVINGS, MONEYMARKET;

	public String value() {
		return name();
	}

	/**
	 * Null input makes valueOf throw NullPointerException.
	 */
	public static P2PAccountTypeEnum fromValue(String v) {
		return valueOf(v);
	}

}
