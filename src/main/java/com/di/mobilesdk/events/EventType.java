package com.di.mobilesdk.events;

/**
 * Kinds of event a subscriber can branch on through BaseEvent.getType().
 */
public enum EventType {

	SUCCESS_EVENT,
	
	/*
	 * Error Event
	 */
	ERROR_EVENT,
	
	/*
	 * No data event
	 */
	NO_DATA_EVENT
}
