/*
 * Holds the OAuth token, its secret and its expiry, plus a customer id and an auth id, all as
 * plain strings. The getters and setters do no checks, and the expiry stays a string, so any
 * parsing of it is left to callers.
 */
package com.banking.model.datacontainer;

/**
 * Data container for storing the token generated from Oauth login
 *
 */
public class AccessTokenDataContainer extends BaseDataContainer {
	private String mStrOauthToken;
	private String mStrTokenSecret;
	private String mStrTokenExpiry;
	private String mStrFiCustomerId;
	private String mStrAuthId;
	
	public final String getOauthToken() {
		return mStrOauthToken;
	}
	public final void setOauthToken(String mStrOauthToken) {
		this.mStrOauthToken = mStrOauthToken;
	}
	public final String getTokenSecret() {
		return mStrTokenSecret;
	}
	public final void setTokenSecret(String mStrTokenSecret) {
		this.mStrTokenSecret = mStrTokenSecret;
	}
	public final String getTokenExpiry() {
		return mStrTokenExpiry;
	}
	public final void setTokenExpiry(String mStrTokenExpiry) {
		this.mStrTokenExpiry = mStrTokenExpiry;
	}
	public final String getFiCustomerId() {
		return mStrFiCustomerId;
	}
	public final void setFiCustomerId(String mStrFiCustomerId) {
		this.mStrFiCustomerId = mStrFiCustomerId;
	}
	public final String getAuthId(){
		return mStrAuthId;
	}
	public final void setAuthId(String mStrAuthId) {
		this.mStrAuthId = mStrAuthId;
	}

	
	
}
