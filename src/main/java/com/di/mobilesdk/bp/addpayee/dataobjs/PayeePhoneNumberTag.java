/*
 * A phone number as read from a payee response. Both elements are optional here, unlike
 * PhoneNumberTag, whose elements Factor6PayeeTag must write.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;

public class PayeePhoneNumberTag
{	
	@Element(name = "type", required = false)
	private PhoneType type;
	@Element(name = "number", required = false)
	private String number;
	
	/**
	 * The no-argument constructor lets Simple XML create the object before it fills the fields.
	 */
	public PayeePhoneNumberTag() {
		super();
	}

	public PayeePhoneNumberTag(PhoneType type, String number) {
		super();
		this.type = type;
		this.number = number;
	}

	public PhoneType getType() {
		return type;
	}
	public void setType(PhoneType type) {
		this.type = type;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
	
}
