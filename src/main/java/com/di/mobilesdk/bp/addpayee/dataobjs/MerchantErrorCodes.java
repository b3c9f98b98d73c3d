package com.di.mobilesdk.bp.addpayee.dataobjs;

/**
 * Codes carried by the SDK's error events, naming the operation that failed.
 */
public final class MerchantErrorCodes
{
	/** A merchant search failed. */
	public static final int MERCHANT_SEARCH = 1;
	/** Adding a payee failed, or its answer could not be read. */
	public static final int PAYEE_OPERATION = 2;
	/** The server's error answer to an add-payee request could not be read. */
	public static final int PAYEE_ERROR_RESPONSE = 3;

	private MerchantErrorCodes() {}
}
