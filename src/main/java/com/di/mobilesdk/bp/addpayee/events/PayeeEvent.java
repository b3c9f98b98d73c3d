/*
 * Base event holding an immutable type, which each subclass fixes in its constructor.
 */
package com.di.mobilesdk.bp.addpayee.events;

public class PayeeEvent {

	protected final EventType type;

	public PayeeEvent(final EventType type) {
		this.type = type;
	}

	public final EventType getType() {
		return type;
	}

}
