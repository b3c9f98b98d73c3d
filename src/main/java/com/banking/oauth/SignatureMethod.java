package com.banking.oauth;

/**
 * Three OAuth signature methods, each holding the name written into oauth_signature_method.
 */
public enum SignatureMethod {

	HMAC_SHA_1("HMAC-SHA1"), RSA_SHA_1("RSA-SHA1"), PLAINTEXT("PLAINTEXT");

	final String methodName;

	SignatureMethod(String methodName) {
		this.methodName = methodName;
	}

}
