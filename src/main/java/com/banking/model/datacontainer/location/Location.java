/*
 * Reads one location element from an XML response into text fields for type, address, contact
 * details, distance and coordinates, plus a list of services and weekly lobby hours. Every string
 * field starts as an empty string, so an element absent from the XML leaves "" rather than null.
 * Services come from service entries nested under a services element, and hours come from a
 * daysHours element under operationTimes/lobby, which DayHours turns into WeekDay entries.
 * Latitude, longitude and distance are kept as text and not parsed here.
 */
package com.banking.model.datacontainer.location;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name="location", strict=false)
public class Location {

	public static final String BRANCH = "Branch";

	public static final String ATM = "ATM";

	public static final String ATM_BRANCH = "ATM & Branch";

	@Element(name = "locationType", required = false)
	private String mType = "";

	@Element(name = "addressLine", required = false)
	private String mAddressLine = "";

	@Element(name = "locationName", required = false)
	private String mName = "";

	@Element(name = "cityName", required = false)
	private String mCity = "";

	@Element(name = "stateCode", required = false)
	private String mStateCode = "";

	@Element(name = "postalCode", required = false)
	private String mPostalCode = "";

	@Element(name = "distance", required = false)
	private String mDistance = "";

	@Element(name = "mapIcon", required = false)
	private String mMapIcon = "";

	@Element(name = "mapUrl", required = false)
	private String mImageUrl = "";

	@Element(name = "countryCode", required = false)
	private String mCountryCode = "";

	@Element(name = "phone", required = false)
	private String mPhone = "";
	
	@Element(name = "mobileValue", required = false)
	private String mMobileValue = "";

	@Element(name = "fax", required = false)
	private String mFax = "";

	@Element(name = "email", required = false)
	private String mEmail = "";

	@Element(name = "latitude", required = false)
	private String mLatitude = "";

	@Element(name = "longitude", required = false)
	private String mLongitude = "";

	@Element(name = "distanceUnit", required = false)
	private String mDistanceUnit = "";

	/**
	 * Expects a services wrapper holding repeated service elements; the text of each one becomes
	 * one string in the list.
	 */
	@ElementList(entry = "service", inline = true, required = false)
	@Path("services")
	private List<String> mServices = new ArrayList<>();

	@Element(name = "daysHours", required = false)
	@Path("operationTimes/lobby/")
	private DayHours mDayHours = new DayHours();


	public final String getLocationType() {
		return mType;
	}

	public final String getAddressLine() {
		return mAddressLine;
	}

	public final String getLocationName() {
		return mName;
	}

	public final String getCityName() {
		return mCity;
	}

	public final String getStateCode() {
		return mStateCode;
	}

	public final String getPostalCode() {
		return mPostalCode;
	}

	public final String getDistance() {
		return mDistance;
	}

	public final void setLocationType(String type) {
		mType = type;
	}

	public final String getCountryCode() {
		return mCountryCode;
	}

	public final void setCountryCode(String countryCode) {
		mCountryCode = countryCode;
	}

	public final String getLongitude() {
		return mLongitude;
	}

	public final String getLatitude() {
		return mLatitude;
	}
	public final String getDistanceUnit() {
		return mDistanceUnit;
	}
	public final List<String> getServices() {
		return mServices;
	}

	/**
	 * Falls back to a new empty list when mDayHours is null; otherwise it returns DayHours' own
	 * list, so changes to it are kept.
	 */
	public final List<WeekDay> getWeekTimings() {
		if(mDayHours != null){
			return mDayHours.getWorkingHours();
		}
		return new ArrayList<>();
	}

    public String getPhone() {
        return mPhone;
    }
    
    public String getMobileValue(){
    	return mMobileValue;
    }

    public String getEmail() {
        return mEmail;
    }
}
