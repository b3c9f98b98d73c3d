/*
 * Holds the five address parts of a hand-entered payee, which Simple XML writes as child elements
 * of an address element.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The full address of a payee entered by hand.
 */
@Root(name = "address")
public class Factor6AddressTag {

	@Element(name = "address1")
	protected String address1;

	@Element(name = "city")
	protected String city;

	@Element(name = "state")
	protected String state;

	@Element(name = "country")
	protected String country;

	@Element(name = "postalCode")
	protected String postalCode;

	/**
	 * No element is marked optional, so each argument must be non-null when Simple XML writes this
	 * address.
	 */
	public Factor6AddressTag(String address1, String city, String state, String country, String postalCode) {
		this.address1 = address1;
		this.city = city;
		this.state = state;
		this.country = country;
		this.postalCode = postalCode;
	}
}
