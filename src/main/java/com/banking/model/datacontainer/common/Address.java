/*
 * Holds a party's postal address, filled either from an address XML element by Simple XML or from
 * an Android Parcel, and written back to a Parcel as nine strings. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so the two must change together.
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.banking.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Represents the postal address of a party.
 */
@Root(name = "address", strict = false)
public class Address implements Parcelable {
    
    /**
     * Every element is optional and strict is false, so missing elements leave fields null and
     * unknown elements are ignored.
     */
    @Element (name = "address1", required = false)
    private String mAddress1;

	@Element (name = "address2", required = false)
    private String mAddress2;

	@Element (name = "address3", required = false)
    private String mAddress3;
    
    @Element (name = "city", required = false)
    private String mCity;

	@Element (name = "state", required = false)
    private String mState;
    
    @Element (name = "postalCode", required = false)
    private String mPostalCode;
    
    @Element (name = "county", required = false)
    private String mCounty;
    
    @Element (name = "country", required = false)
    private String mCountry;
    
   @Element (name = "postalCodeSuffix", required = false)
   private String mPostalCodeSuffix;
    
    /**
     * Property to get address1
     * 
     * @return address1
     */
    public String getAddress1() {
        return mAddress1;
    }

    /**
     * Property to set address1.
     */
    public void setAddress1(final String address1) {
        this.mAddress1 = address1;
    }

    /**
     * Property to get address2
     * 
     * @return address2
     */
    public String getAddress2() {
        return mAddress2;
    }

    /**
     * Property to set address2
     * 
     * @param address2
     */
    public void setAddress2(final String address2) {
        this.mAddress2 = address2;
    }

    /**
     * Property to get address3
     * 
     * @return address3
     */
    public String getAddress3() {
        return mAddress3;
    }

    /**
     * Property to set address3
     * 
     * @param address3
     */
    public void setAddress3(final String address3) {
        this.mAddress3 = address3;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(final String city) {
        this.mCity = city;
    }

    public String getState() {
        return mState;
    }
    
    public void setState(final String state) {
        this.mState = state;
    }
    
    public String getCountry() {
        return mCountry;
    }

    public void setCountry(final String country) {
        this.mCountry = country;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(final String postalCode) {
        this.mPostalCode = postalCode;
    }    

    /**
     * Android calls createFromParcel to rebuild an Address written by writeToParcel, and newArray
     * to size arrays of them.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    
    /**
     * Reads city, state and country first, then the three address lines, postal code, county and
     * suffix. This sequence mirrors writeToParcel, and any mismatch would shift values into the
     * wrong fields.
     */
    private Address(final Parcel in) {
        this.mCity = in.readString();
        this.mState = in.readString();
        this.mCountry = in.readString();
        
        this.mAddress1 = in.readString();
        this.mAddress2 = in.readString();
        this.mAddress3 = in.readString();
        this.mPostalCode = in.readString();
        this.mCounty = in.readString();
        this.mPostalCodeSuffix = in.readString();
    }
    
    /**
     * Public no-argument constructor, used when Simple XML builds instances and when callers fill
     * fields through the setters.
     */
    public Address() {
        
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // Null fields are written too; Parcel.writeString stores null and readString returns it,
        // so absent values survive the round trip.
        parcel.writeString(this.mCity);
        parcel.writeString(this.mState);
        parcel.writeString(this.mCountry);
        
        parcel.writeString(this.mAddress1);
        parcel.writeString(this.mAddress2);
        parcel.writeString(this.mAddress3);
        parcel.writeString(this.mPostalCode);
        parcel.writeString(this.mCounty);
        parcel.writeString(this.mPostalCodeSuffix);
    }    
}
