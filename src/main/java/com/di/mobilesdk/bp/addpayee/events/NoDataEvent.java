/*
 * Event with no payload, always typed NO_DATA_EVENT.
 */
package com.di.mobilesdk.bp.addpayee.events;

public final class NoDataEvent extends PayeeEvent {

	public NoDataEvent() {
		super(EventType.NO_DATA_EVENT);
	}
	

}
