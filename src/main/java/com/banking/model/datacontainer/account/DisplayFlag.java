/*
 * Holds four flags from a displayFlag XML element and passes them between Android components as a
 * Parcelable. A flag whose element is absent stays false, because these primitive fields keep
 * their default. In the parcel each flag is an int, 1 for true and 0 for false. The Parcel
 * constructor reads the ints back in the order writeToParcel writes them.
 */
package com.banking.model.datacontainer.account;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "displayFlag", strict=false)
public class DisplayFlag implements Parcelable {
	
	@Element(name = "summary", required=false)
	private boolean mIsSummary;
	@Element(name = "transferTo", required=false)
	private boolean mIsTransferTo;
	@Element(name = "transferFrom", required=false)
	private boolean mIsTransferFrom;
	@Element(name = "isHistoryEnabled", required=false)
	private boolean mIsHistoryEnabled;
	
	public boolean isSummary() {
		return mIsSummary;
	}

	public boolean isTransferFrom() {
		return mIsTransferFrom;
	}

	public boolean isTransferTo() {
		return mIsTransferTo;
	}
	
	public boolean isHistoryEnabled() {
		return mIsHistoryEnabled;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DisplayFlag{");
		sb.append("mIsSummary=").append(mIsSummary);
		sb.append(", mIsTransferTo=").append(mIsTransferTo);
		sb.append(", mIsTransferFrom=").append(mIsTransferFrom);
		sb.append(", mIsHistoryEnabled=").append(mIsHistoryEnabled);
		sb.append('}');
		return sb.toString();
	}

	public static final Parcelable.Creator<DisplayFlag> CREATOR
		= new Parcelable.Creator<DisplayFlag>() {
		public DisplayFlag createFromParcel(Parcel in) {
			return new DisplayFlag(in);
		}

		public DisplayFlag[] newArray(int size) {
			return new DisplayFlag[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is summary, transferTo, transferFrom, historyEnabled. Since all four are ints,
		// a read order that differs would swap flags without any error.
		dest.writeInt(mIsSummary ? 1 : 0);
		dest.writeInt(mIsTransferTo ? 1 : 0);
		dest.writeInt(mIsTransferFrom ? 1 : 0);
		dest.writeInt(mIsHistoryEnabled ? 1 : 0);
	}

	public DisplayFlag() {
	}

	public DisplayFlag(Parcel in){
		// Only exactly 1 maps to true, so any other int, such as 2 or -1, reads as false.
		mIsSummary = in.readInt() == 1;
		mIsTransferTo = in.readInt() == 1;
		mIsTransferFrom = in.readInt() == 1;
		mIsHistoryEnabled = in.readInt() == 1;
	}
}
