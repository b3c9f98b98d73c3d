/*
 * Reads Bill Pay errors from an Error XML element into its own message and code fields, overriding
 * the inherited accessors. The message getter returns the stored text passed through
 * DeviceUtils.extractAfterColon, while the setter stores text unchanged.
 */
package com.banking.model.datacontainer;

import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Data container for XML deserialization of error response for Bill pay module
 *
 */
@Root(name = "Error", strict = false)
public class BillPayErrorDataContainer extends ErrorDataContainer {

	@Element(name = "ErrorMessage", required = false)
	private String mBillPayErrorMessage;

	@Element(name = "ErrorCode", required = false)
	private String mBillPayErrorCode;

	@Override
	public String getErrorMessage() {
		return DeviceUtils.extractAfterColon(mBillPayErrorMessage);
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		mBillPayErrorMessage = errorMessage;
	}

	@Override
	public String getErrorCode() {
		return mBillPayErrorCode;
	}

	@Override
	public void setErrorCode(String errorCode) {
		mBillPayErrorCode = errorCode;
	}

}
