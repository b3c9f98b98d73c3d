/*
 * Carries the error payload for a failed payee add, tagged ADD_PAYEE_ERROR_EVENT.
 */
package com.di.mobilesdk.bp.addpayee.events;

import com.di.mobilesdk.bp.addpayee.dataobjs.ErrorTag;

public final class AddPayeeErrorEvent extends PayeeEvent {
	public ErrorTag error;
	public AddPayeeErrorEvent(ErrorTag error) {
		super(EventType.ADD_PAYEE_ERROR_EVENT);
		this.error = error;
	}
}
