/*
 * Carries a row's view type, identifier and name through a Parcel, so they can be written into a
 * Bundle and rebuilt as an equal-valued object later.
 */
package com.banking.adapters.transfer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies a row (view type, id, name) across rebuilt lists and saved instance state.
 */
public class RowTrackingStruct implements Parcelable {
    public final int rowType;
    public final String identifier;
    public final String name;

    public RowTrackingStruct(int rowType, String identifier, String name) {
        this.rowType = rowType;
        this.identifier = identifier;
        this.name = name;
    }

    /**
     * Fields are read in the same order writeToParcel writes them (int, identifier, name);
     * changing one order without the other swaps identifier and name.
     */
    RowTrackingStruct(Parcel in) {
        this.rowType = in.readInt();
        this.identifier = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowType);
        dest.writeString(identifier);
        dest.writeString(name);
    }

    /**
     * Android looks up this public static final field by name to recreate instances from a Parcel.
     */
    public static final Creator<RowTrackingStruct> CREATOR = new Creator<RowTrackingStruct>() {
        @Override
        public RowTrackingStruct createFromParcel(Parcel in) {
            return new RowTrackingStruct(in);
        }

        @Override
        public RowTrackingStruct[] newArray(int size) {
            return new RowTrackingStruct[size];
        }
    };
}
