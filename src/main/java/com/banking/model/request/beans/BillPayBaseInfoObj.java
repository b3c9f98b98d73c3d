/*
 * Base bean for bill pay requests that adds an integer priority to the request id, type and
 * message held by BaseInfoObj. Parcelling appends the priority after the base fields, and the
 * Parcel constructor reads them back in the same order.
 */
package com.banking.model.request.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base request bean for all the bill pay requests
 * 
 */
public class BillPayBaseInfoObj extends BaseInfoObj implements Parcelable
{
    //Priority for the current user request
    private int mPriority;

    public int getPriority()
    {
        return mPriority;
    }

    public void setPriority(int priority)
    {
        this.mPriority = priority;
    }

    public BillPayBaseInfoObj()
    {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields go first so that the Parcel constructor, which calls super(source) before
        // reading the priority, finds them in order.
        super.writeToParcel(dest, flags);
        dest.writeInt(mPriority);
    }

    public BillPayBaseInfoObj(Parcel source)
    {
        super(source);
        mPriority = source.readInt();
    }

    /**
     * Hides the base CREATOR so that unparcelling through this class yields a BillPayBaseInfoObj
     * with its priority.
     */
    public static final Creator<BillPayBaseInfoObj> CREATOR = new Creator<BillPayBaseInfoObj>() {
        @Override
        public BillPayBaseInfoObj createFromParcel(Parcel source)
        {
            return new BillPayBaseInfoObj(source);
        }

        @Override
        public BillPayBaseInfoObj[] newArray(int size)
        {
            return new BillPayBaseInfoObj[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

}
