/*
 * Mutable request bean for a location-details lookup, holding an institution id, an address split
 * into parts and a coordinate pair, all as strings. The constructor sets only the request type and
 * location loading message. Each field stays null until its setter is called.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class LocationDetailInfoObj extends BaseInfoObj {

	private String mStrFiid;
	private String mStrState;
	private String mStrCity;
	private String mStrCountry;
	private String mStrZip;
	/**
	 * Coordinates are kept as strings, so no numeric format or range is checked here.
	 */
	private String mStrLatitude;
	private String mStrLongitude;
	private String mStrAddressLine;
	
	public String getAddressLine() {
		return mStrAddressLine;
	}

	/**
	 * Stores one free-form address line kept apart from city, state, country and zip; nothing
	 * combines or compares them.
	 */
	public void setAddressLine(String loc) {
		this.mStrAddressLine = loc;
	}

	public LocationDetailInfoObj(){
		setRequestType(BaseRequestCreator.REQUEST_LOCATION_DETAILS);
		setLoadingStatusMessageId(R.string.Loading_Ret_Location_Message);
	}
	
	public String getFiid() {
		return mStrFiid;
	}
	public void setFiid(String fiid) {
		this.mStrFiid = fiid;
	}
	public String getState() {
		return mStrState;
	}
	public String getCity() {
		return mStrCity;
	}
	public String getCountry() {
		return mStrCountry;
	}
	public String getZip() {
		return mStrZip;
	}
	public String getLatitude() {
		return mStrLatitude;
	}
	public String getLongitude() {
		return mStrLongitude;
	}
	public void setState(String state) {
		this.mStrState = state;
	}
	public void setCity(String city) {
		this.mStrCity = city;
	}
	public void setCountry(String country) {
		this.mStrCountry = country;
	}
	public void setZip(String zip) {
		this.mStrZip = zip;
	}
	public void setLatitude(String latitude) {
		this.mStrLatitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.mStrLongitude = longitude;
	}
}
