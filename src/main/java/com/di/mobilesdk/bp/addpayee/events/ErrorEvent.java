package com.di.mobilesdk.bp.addpayee.events;

/**
 * Error events are specific to what noticeable action has occurred, rather than
 * relating to the initial intent of the request.
 */
public class ErrorEvent extends PayeeEvent {

	protected int code;
	protected Exception exception;

	/**
	 * The type picks the subclass meaning; code and exception are stored unchecked, and the
	 * exception may be null.
	 */
	public ErrorEvent(final EventType type, int code, final Exception exception) {
		super(type);
		this.code = code;
		this.exception = exception;
	}

	public final int getCode(){
		return code;
	}
	
	public final Exception getException() {
		return exception;
	}

}
