/*
 * Tags that each event subclass passes to PayeeEvent, read back through getType.
 */
package com.di.mobilesdk.bp.addpayee.events;

public enum EventType{
	MERCHANT_SEARCH_SERVER,
	MERCHANT_SEARCH_LOCAL,
	ADD_PAYEE_ERROR_EVENT,
	ADD_PAYEE_SUCCESS_EVENT,
	PARSER_ERROR_EVENT,
	CROSSTALK_ERROR_EVENT,
	TIMEOUT_ERROR_EVENT,
	NO_DATA_EVENT
}
