/*
 * Holds a repeating schedule's two repeat settings as strings, passes them between components as a
 * Parcelable and compares them by value.
 */
package com.banking.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

public class SRTRepeatsConfigurationData implements Parcelable {

    /**
     * Both values start as empty strings rather than null, so a new instance equals any other new
     * one.
     */
    private String mRepeatsOnValue = "";
    private String mRepeatsAndValue = "";

    /**
     * Only a no-argument constructor is public; values are set through the setters.
     */
    public SRTRepeatsConfigurationData() {
    }

    /**
     * Reads the on value and then the and value, matching writeToParcel. A null written there
     * comes back as null and replaces the empty default.
     */
    private SRTRepeatsConfigurationData(Parcel in) {
        mRepeatsOnValue = in.readString();
        mRepeatsAndValue = in.readString();
    }

    public static final Creator<SRTRepeatsConfigurationData> CREATOR = new Creator<SRTRepeatsConfigurationData>() {
        @Override
        public SRTRepeatsConfigurationData createFromParcel(Parcel in) {
            return new SRTRepeatsConfigurationData(in);
        }

        @Override
        public SRTRepeatsConfigurationData[] newArray(int size) {
            return new SRTRepeatsConfigurationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mRepeatsOnValue);
        parcel.writeString(mRepeatsAndValue);
    }

    public String getRepeatsOnValue() {
        return mRepeatsOnValue;
    }

    public void setRepeatsOnValue(String mRepeatsOnValue) {
        this.mRepeatsOnValue = mRepeatsOnValue;
    }

    public String getRepeatsAndValue() {
        return mRepeatsAndValue;
    }

    public void setRepeatsAndValue(String mRepeatsAndValue) {
        this.mRepeatsAndValue = mRepeatsAndValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SRTRepeatsConfigurationData)) return false;

        SRTRepeatsConfigurationData that = (SRTRepeatsConfigurationData) o;

        // Both fields are compared null-safely, with null matching only null.
        return (mRepeatsOnValue != null ? mRepeatsOnValue.equals(that.mRepeatsOnValue) : that.mRepeatsOnValue == null)
                && (mRepeatsAndValue != null ? mRepeatsAndValue.equals(that.mRepeatsAndValue) : that.mRepeatsAndValue == null);
    }

    @Override
    public int hashCode() {
        // For two empty strings the hash is 31*0+0 = 0, since an empty string hashes to 0.
        int result = mRepeatsOnValue != null ? mRepeatsOnValue.hashCode() : 0;
        result = 31 * result + (mRepeatsAndValue != null ? mRepeatsAndValue.hashCode() : 0);
        return result;
    }
}
