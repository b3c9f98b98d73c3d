/*
 * Package-private holder that exposes one merchant field through a getter.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.ElementList;

class MerchantsTag {
	@ElementList(entry="Merchant")
	public MerchantTag merchant;
	
	public MerchantTag getMerchant(){
		return this.merchant;
	}
}
