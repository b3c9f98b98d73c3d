/*
 * Carries a parsed payee response in a public field, tagged ADD_PAYEE_SUCCESS_EVENT.
 */
package com.di.mobilesdk.bp.addpayee.events;

import com.di.mobilesdk.bp.addpayee.dataobjs.PayeeResponseTag;

public final class AddPayeeSuccessEvent extends PayeeEvent{
	public PayeeResponseTag response;
	
	public AddPayeeSuccessEvent(PayeeResponseTag response){
		super(EventType.ADD_PAYEE_SUCCESS_EVENT);
		this.response = response;
	}
}
