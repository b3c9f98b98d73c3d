/*
 * Holds a postal address that Simple XML binds from an address element; every element is optional,
 * so any getter can return null when its element was absent. Setters overwrite a field without
 * checks, and toString lists all seven fields in a fixed order.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, unknown child elements are ignored rather than failing the read.
 */
@Root(name = "address", strict = false)
public class P2PAddress {

	/**
	 * Three free-form street lines; none of them depends on another being set.
	 */
	@Element(name = "address1", required = false)
	private String mAddress1;

	@Element(name = "address2", required = false)
	private String mAddress2;

	@Element(name = "address3", required = false)
	private String mAddress3;

	@Element(name = "city", required = false)
	private String mCity;

	@Element(name = "state", required = false)
	private String mState;

	@Element(name = "country", required = false)
	private String mCountry;

	/**
	 * The XML element is the all-lowercase postalcode, unlike the field and accessor names.
	 */
	@Element(name = "postalcode", required = false)
	private String mPostalCode;

	/**
	 * @return the address1
	 */
	public String getAddress1() {
		return mAddress1;
	}

	/**
	 * @param address1
	 *            the address1 to set
	 */
	public void setAddress1(String address1) {
		this.mAddress1 = address1;
	}

	/**
	 * @return the address2
	 */
	public String getAddress2() {
		return mAddress2;
	}

	public void setAddress2(String address2) {
		this.mAddress2 = address2;
	}

	/**
	 * @return the address3
	 */
	public String getAddress3() {
		return mAddress3;
	}

	public void setAddress3(String address3) {
		this.mAddress3 = address3;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		this.mCity = city;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return mState;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.mState = state;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return mCountry;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.mCountry = country;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode() {
		return mPostalCode;
	}

	public void setPostalCode(String postalCode) {
		this.mPostalCode = postalCode;
	}

	/**
	 * StringBuilder appends a null String as the text null, so unset fields print as null instead
	 * of being left out; for example, an empty address gives address1=null through
	 * postalCode=null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("P2PAddress [");
		builder.append("address1=");
		builder.append(mAddress1);
		builder.append(", address2=");
		builder.append(mAddress2);
		builder.append(", address3=");
		builder.append(mAddress3);
		builder.append(", city=");
		builder.append(mCity);
		builder.append(", state=");
		builder.append(mState);
		builder.append(", country=");
		builder.append(mCountry);
		builder.append(", postalCode=");
		builder.append(mPostalCode);
		builder.append("]");
		return builder.toString();
	}
}
