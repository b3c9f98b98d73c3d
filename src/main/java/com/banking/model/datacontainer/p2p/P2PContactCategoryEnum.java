/*
 * Names the three contact categories; fromValue and value round-trip through the constant name.
 */
package com.banking.model.datacontainer.p2p;

/**
 * The supported Contact Categories.
 */
public enum P2PContactCategoryEnum {

	RECENT_CONTACT,
	POPMONEY_CONTACT,
	LOCAL_CONTACT;

	public String value() {
		return name();
	}

	public static P2PContactCategoryEnum fromValue(String v) {
		return valueOf(v);
	}

}
