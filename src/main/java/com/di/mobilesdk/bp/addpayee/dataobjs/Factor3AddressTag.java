package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The billing address of a directory merchant that needs the zip code.
 */
@Root(name = "address")
public class Factor3AddressTag {

	@Element(name = "postalCode")
	protected String postalCode;

	public Factor3AddressTag(String postalCode) {
		this.postalCode = postalCode;
	}
}
