/*
 * Bundles a repeating schedule's start date, frequency, repeat settings and end settings, and lets
 * it cross Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order. equals and hashCode compare the same four fields.
 */
package com.banking.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.notifications.SubscriptionFrequencyCondition;

public class SRTConfigurationData implements Parcelable {

    private String mStartDate;
    private SubscriptionFrequencyCondition.FrequencyOption mRepeatFrequency;
    private SRTRepeatsConfigurationData mRepeatsConfig;
    private SRTEndConfigurationData mEndConfig;

    public SRTConfigurationData() {
    }

    public SRTConfigurationData(SubscriptionFrequencyCondition.FrequencyOption repeatFrequency, String startDate,
                                SRTRepeatsConfigurationData repeatsConfig, SRTEndConfigurationData endConfig) {
        mStartDate = startDate;
        mEndConfig = endConfig;
        mRepeatsConfig = repeatsConfig;
        mRepeatFrequency = repeatFrequency;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: start date, frequency, repeats
     * config, end config. Reordering either side misaligns the data.
     */
    private SRTConfigurationData(Parcel in) {
        mStartDate = in.readString();
        // The frequency travels as a Serializable, so it is cast back here.
        mRepeatFrequency = (SubscriptionFrequencyCondition.FrequencyOption) in.readSerializable();
        // Each nested config is rebuilt with its own class's loader, so its CREATOR can be found.
        mRepeatsConfig = in.readParcelable(SRTRepeatsConfigurationData.class.getClassLoader());
        mEndConfig = in.readParcelable(SRTEndConfigurationData.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<SRTConfigurationData> CREATOR = new Creator<SRTConfigurationData>() {
        @Override
        public SRTConfigurationData createFromParcel(Parcel in) {
            return new SRTConfigurationData(in);
        }

        @Override
        public SRTConfigurationData[] newArray(int size) {
            return new SRTConfigurationData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mStartDate);
        parcel.writeSerializable(mRepeatFrequency);
        parcel.writeParcelable(mRepeatsConfig, i);
        parcel.writeParcelable(mEndConfig, i);
    }

    /**
     * The start date is kept as a raw string; no format is checked.
     */
    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    public SubscriptionFrequencyCondition.FrequencyOption getRepeatFrequency() {
        return mRepeatFrequency;
    }

    public void setRepeatFrequency(SubscriptionFrequencyCondition.FrequencyOption mRepeatFrequency) {
        this.mRepeatFrequency = mRepeatFrequency;
    }

    public SRTRepeatsConfigurationData getRepeatsConfig() {
        return mRepeatsConfig;
    }

    public void setRepeatsConfig(SRTRepeatsConfigurationData mRepeatsConfig) {
        this.mRepeatsConfig = mRepeatsConfig;
    }

    public SRTEndConfigurationData getEndConfig() {
        return mEndConfig;
    }

    public void setEndConfig(SRTEndConfigurationData mEndConfig) {
        this.mEndConfig = mEndConfig;
    }

    @Override
    public String toString() {
        // Requires the frequency, repeats config and end config to be set, since each one is
        // dereferenced.
        String str = "";
        str += "Frequency : " + mRepeatFrequency.toString() + "\n";
        str += "Starts : " + mStartDate + "\n";
        str += "Repeats(On : " + mRepeatsConfig.getRepeatsOnValue() + " | And : " + mRepeatsConfig.getRepeatsAndValue() + ")\n";
        str += "Ends(Key : " + mEndConfig.getEndsConfigKey() + " | Value : " + mEndConfig.getEndsConfigValue() + ")";
        return str;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SRTConfigurationData)) return false;

        SRTConfigurationData that = (SRTConfigurationData) o;

        // Strings and nested configs use null-safe equals. The frequency is compared by reference
        // with ==.
        return (mStartDate != null ? mStartDate.equals(that.mStartDate) : that.mStartDate == null)
                && mRepeatFrequency == that.mRepeatFrequency
                && (mEndConfig != null ? mEndConfig.equals(that.mEndConfig) : that.mEndConfig == null)
                && (mRepeatsConfig != null ? mRepeatsConfig.equals(that.mRepeatsConfig) : that.mRepeatsConfig == null);
    }

    @Override
    public int hashCode() {
        // Combines the four fields used by equals with the usual multiply-by-31 step, counting
        // each null as 0. When every field is null, the result is 0.
        int result = mStartDate != null ? mStartDate.hashCode() : 0;
        result = 31 * result + (mRepeatFrequency != null ? mRepeatFrequency.hashCode() : 0);
        result = 31 * result + (mEndConfig != null ? mEndConfig.hashCode() : 0);
        result = 31 * result + (mRepeatsConfig != null ? mRepeatsConfig.hashCode() : 0);
        return result;
    }
}
