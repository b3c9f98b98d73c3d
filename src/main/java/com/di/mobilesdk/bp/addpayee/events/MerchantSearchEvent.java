/*
 * Always typed MERCHANT_SEARCH_SERVER. Its public merchants and query fields start null until a
 * caller assigns them.
 */
package com.di.mobilesdk.bp.addpayee.events;

import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantTag;

import java.util.ArrayList;

public final class MerchantSearchEvent extends PayeeEvent {
	public ArrayList<MerchantTag> merchants;
	public String query;
	
	public MerchantSearchEvent(){
		super(EventType.MERCHANT_SEARCH_SERVER);
	}

}
