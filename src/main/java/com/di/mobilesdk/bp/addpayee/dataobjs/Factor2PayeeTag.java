package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A directory merchant that needs only the account number: the payee names the merchant by id.
 */
@Root(name = "Payee")
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
public class Factor2PayeeTag extends PayeeTag {

	@Element(name = "merchantId")
	protected MerchantIdTag merchantId;

	public Factor2PayeeTag(String name, String nickName, String accountNumber, MerchantIdTag merchantId) {
		super(name, nickName, accountNumber);
		this.merchantId = merchantId;
	}
}
