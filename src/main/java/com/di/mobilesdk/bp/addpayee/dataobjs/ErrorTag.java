/*
 * Simple XML reads the service's error element into two strings, which callers get through plain
 * getters.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Error answer of the payee service: {@code <Error><code>..</code><message>..</message></Error>}.
 */
@Root(name = "Error")
public class ErrorTag {

	/**
	 * A missing code or message element leaves the field null and does not fail parsing.
	 */
	@Element(name = "code", required = false)
	private String errorCode;

	@Element(name = "message", required = false)
	private String errorMessage;

	public ErrorTag() {}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
