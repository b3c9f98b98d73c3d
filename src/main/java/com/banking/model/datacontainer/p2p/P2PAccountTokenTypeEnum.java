/*
 * Defines the four account kinds a token can carry, keyed by constant name.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

/**
 * Enumeration containing different payee account token types
 */
@Root(name = "accountType", strict = false)
public enum P2PAccountTokenTypeEnum {

	CHECKING, SAVINGS, MMA_CHECKING, MMA_SAVINGS;

	public String value() {
		return name();
	}

	/**
	 * Text must match a constant name exactly, case included.
	 */
	public static P2PAccountTokenTypeEnum fromValue(String v) {
		return valueOf(v);
	}

}
