/*
 * Error event fixed to CROSSTALK_ERROR_EVENT that keeps a code and an exception.
 */
package com.di.mobilesdk.bp.addpayee.events;

public final class CrosstalkErrorEvent extends ErrorEvent {

	public CrosstalkErrorEvent(int code, final Exception exception) {
		super(EventType.CROSSTALK_ERROR_EVENT,code, exception);
	}
}
