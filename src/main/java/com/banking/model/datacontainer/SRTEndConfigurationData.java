/*
 * Holds the end condition of a repeating schedule as a key and value string pair, passed between
 * components as a Parcelable and compared by value.
 */
package com.banking.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

public class SRTEndConfigurationData implements Parcelable {

    private String mEndConfigKey;
    private String mEndConfigValue;

    /**
     * Leaves both fields null until they are set.
     */
    public SRTEndConfigurationData() {
    }

    public SRTEndConfigurationData(String endConfigKey, String endConfigValue) {
        this.mEndConfigKey = endConfigKey;
        this.mEndConfigValue = endConfigValue;
    }

    /**
     * Reads the key and then the value, matching the order in writeToParcel.
     */
    private SRTEndConfigurationData(Parcel in) {
        mEndConfigKey = in.readString();
        mEndConfigValue = in.readString();
    }

    public static final Creator<SRTEndConfigurationData> CREATOR = new Creator<SRTEndConfigurationData>() {
        // Android calls this to rebuild the object from a Parcel.
        @Override
        public SRTEndConfigurationData createFromParcel(Parcel in) {
            return new SRTEndConfigurationData(in);
        }

        @Override
        public SRTEndConfigurationData[] newArray(int size) {
            return new SRTEndConfigurationData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mEndConfigKey);
        parcel.writeString(mEndConfigValue);
    }

    public String getEndsConfigKey() {
        return mEndConfigKey;
    }

    public void setEndsConfigKey(String mEndConfigKey) {
        this.mEndConfigKey = mEndConfigKey;
    }

    public String getEndsConfigValue() {
        return mEndConfigValue;
    }

    public void setEndsConfigValue(String mEndConfigValue) {
        this.mEndConfigValue = mEndConfigValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SRTEndConfigurationData)) return false;

        SRTEndConfigurationData that = (SRTEndConfigurationData) o;

        // Two instances are equal when key and value each match, with null matching only null.
        return (mEndConfigKey != null ? mEndConfigKey.equals(that.mEndConfigKey) : that.mEndConfigKey == null)
                && (mEndConfigValue != null ? mEndConfigValue.equals(that.mEndConfigValue) : that.mEndConfigValue == null);
    }

    @Override
    public int hashCode() {
        // Computes the key's hash times 31 plus the value's hash, counting nulls as 0. With both
        // fields null the result is 0, so equal objects get equal hashes.
        int result = mEndConfigKey != null ? mEndConfigKey.hashCode() : 0;
        result = 31 * result + (mEndConfigValue != null ? mEndConfigValue.hashCode() : 0);
        return result;
    }
}
