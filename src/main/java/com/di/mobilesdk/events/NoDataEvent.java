/*
 * Event of type NO_DATA_EVENT that has no payload of its own.
 */
package com.di.mobilesdk.events;

public final class NoDataEvent extends BaseEvent{

	public NoDataEvent() {
    	super(EventType.NO_DATA_EVENT);
    }

}
