/*
 * The phone number written inside Factor6PayeeTag. Both type and number are required, so writing
 * fails if either is null.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;

public class PhoneNumberTag
{	
	/**
	 * The enum value is written by its constant name, such as MOBILE.
	 */
	@Element(name = "type")
	private PhoneType type;
	@Element(name = "number")
	private String number;
	
	public PhoneNumberTag() {
		super();
	}

	public PhoneNumberTag(PhoneType type, String number) {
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
