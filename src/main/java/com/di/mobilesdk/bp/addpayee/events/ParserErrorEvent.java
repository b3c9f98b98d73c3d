package com.di.mobilesdk.bp.addpayee.events;

/**
 * Tagged PARSER_ERROR_EVENT; same code and exception payload as ErrorEvent.
 */
public final class ParserErrorEvent extends ErrorEvent {
	/**
	 * Constructs a new parser error event with the given code and exception.
	 */
	public ParserErrorEvent(int code, final Exception exception) {
		super(EventType.PARSER_ERROR_EVENT, code, exception);
	}

}
