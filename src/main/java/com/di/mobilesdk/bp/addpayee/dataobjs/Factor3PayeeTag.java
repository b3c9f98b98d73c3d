/*
 * A payee request body that adds an address and a merchant id to the base payee fields. Simple XML
 * writes it as a namespaced Payee element.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Payee")
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
public class Factor3PayeeTag extends PayeeTag {

	/**
	 * Both elements are required, so Simple XML fails to write this object while either field is
	 * null.
	 */
	@Element(name = "address")
	protected Factor3AddressTag address;

	@Element(name = "merchantId")
	protected MerchantIdTag merchantId;

	public Factor3PayeeTag(String name, String nickName, String accountNumber, Factor3AddressTag address,
			MerchantIdTag merchantId) {
		super(name, nickName, accountNumber);
		this.address = address;
		this.merchantId = merchantId;
	}

	public Factor3AddressTag getAddress() {
		return address;
	}

	public void setAddress(Factor3AddressTag address) {
		this.address = address;
	}

	public MerchantIdTag getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(MerchantIdTag merchantId) {
		this.merchantId = merchantId;
	}

}
