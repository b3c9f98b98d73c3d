/*
 * Maps P2P service error code strings to constants, falling back to UNHANDLED_ERROR.
 */
package com.banking.p2p;

public enum P2PErrorCode {
	UNHANDLED_ERROR ("unhandled"),
	MISSING_FIRST_OR_LAST_NAME ("p2p-INT011"),
	INVALID_EMAIL ("p2p-INT019"),
	INVALID_FIRSTNAME ("p2p-INT057"),
	INVALID_LASTNAME ("p2p-INT058"),
	INVALID_PHONE ("p2p-INT060"),
	UNSUPPORTED_FEE_TYPE ("p2p-BIZ022");

	/**
	 * Case-insensitive linear search that stops at the first match; null or unknown codes yield
	 * UNHANDLED_ERROR, e.g. "P2P-int019" gives INVALID_EMAIL.
	 */
	public static P2PErrorCode fromCode(String code) {
		P2PErrorCode match = UNHANDLED_ERROR;
		P2PErrorCode[] options = P2PErrorCode.values();
        for (int i = 0; UNHANDLED_ERROR == match && i < options.length; i++) {
        	match = options[i];
        	if (!match.code.equalsIgnoreCase(code)) {
        		match = UNHANDLED_ERROR;
        	}
        }
        return match;
	}

	public String code;
	private P2PErrorCode(String code) {
		this.code = code;
	}
}
