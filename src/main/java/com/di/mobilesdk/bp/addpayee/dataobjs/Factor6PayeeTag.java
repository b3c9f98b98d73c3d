/*
 * A payee request body, written as a namespaced Payee element, that adds a required address and an
 * optional phone number to the base payee fields.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Payee")
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
public class Factor6PayeeTag extends PayeeTag {

	/**
	 * Required, so writing fails while this is null.
	 */
	@Element(name = "address")
	private Factor6AddressTag address;

	/**
	 * Optional, so a payee built with the four-argument constructor keeps this null and the
	 * element is left out of the written XML.
	 */
	@Element(name = "phoneNumber", required=false)
	private PhoneNumberTag phoneNumber;

	public Factor6PayeeTag(String name, String nickName, String accountNumber, Factor6AddressTag address,
			PhoneNumberTag phoneNumber) {
		super(name, nickName, accountNumber);
		this.address = address;
		this.phoneNumber = phoneNumber;
	}
	
	public Factor6PayeeTag(String name, String nickName, String accountNumber, Factor6AddressTag address
			)
	{
		super(name, nickName, accountNumber);
		this.address = address;

	}

	public Factor6AddressTag getAddress() {
		return address;
	}

	public void setAddress(Factor6AddressTag address) {
		this.address = address;
	}

	public PhoneNumberTag getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(PhoneNumberTag phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
