/*
 * Carries one fingerprint outcome to listeners: a status plus either Base64 ciphertext and IV,
 * decrypted text, or an error message and code, with -1 when there is none.
 */
package com.banking.fingerprint;

public final class FingerprintResult {
	public FingerprintStatus status;
	public String errorMessage;
	public int errorCode;
	String encryptedValue;
	public String decryptedValue;
	String iv;
	
	public FingerprintResult() {
	}
	
	public FingerprintResult(String encV, String decV, String iv, FingerprintStatus stat, String eMess, int eCode) {
		this.encryptedValue = encV;
		this.decryptedValue = decV;
		this.iv = iv;
		this.status = stat;
		this.errorMessage = eMess;
		this.errorCode = eCode;
	}

}
