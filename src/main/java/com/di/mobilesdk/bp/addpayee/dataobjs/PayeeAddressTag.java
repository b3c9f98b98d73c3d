/*
 * Simple XML reads the service's payee address into this class. Non-strict parsing skips unknown
 * elements, and every part is optional, so any missing part stays null.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A payee's address as the service returns it.
 */
@Root(strict = false)
public class PayeeAddressTag {

	@Element(name = "address1", required = false)
	protected String address1;

	@Element(name = "address2", required = false)
	protected String address2;

	@Element(name = "city", required = false)
	protected String city;

	@Element(name = "state", required = false)
	protected String state;

	@Element(name = "country", required = false)
	protected String country;

	@Element(name = "postalCode", required = false)
	protected String postalCode;

	/**
	 * Simple XML creates the object with this constructor before it fills the fields.
	 */
	public PayeeAddressTag() {}
}
