/*
 * Holds several string forms of one account number, read from an accountNumber XML element by
 * Simple XML and passed between Android components as a Parcelable. Every element is optional, so
 * any of the seven values can be null. The CREATOR rebuilds an instance through the Parcel
 * constructor, which reads back exactly what writeToParcel wrote. toString prints every field for
 * debugging.
 */
package com.banking.model.datacontainer.account;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip child elements that have no matching field instead of
 * failing on them.
 */
@Root(name = "accountNumber", strict = false)
public class AccountNumber implements Parcelable{
	
	@Element(name = "hostValue", required = false)
	private String mHostValue;

	@Element(name = "displayValue", required = false)
	private String mDisplayValue;

	@Element(name = "billPayValue", required = false)
	private String mBillPayValue;

	@Element(name = "pfmValue", required = false)
	private String mPfmValue;

	@Element(name = "plasticCardValue", required = false)
	private String mPlasticCardValue;

	@Element(name = "rdcAccountValue", required = false)
	private String mRdcValue;

	@Element(name = "rawHostValue", required = false)
	private String mRawHostValue;

	public String getHostValue() {
		return mHostValue;
	}

	public String getDisplayValue() {
		return mDisplayValue;
	}

	public String getBillPayValue() {
		return mBillPayValue;
	}
	
	public String getPfmValue() {
		return mPfmValue;
	}

	public String getPlasticCardValue() {
		return mPlasticCardValue;
	}

	public String getRdcValue() {
		return mRdcValue;
	}

	public String getRawHostValue() {
		return mRawHostValue;
	}

	@Override
	public String toString() {
		// StringBuilder.append writes a null String as the text null, so absent values show as
		// 'null' inside the quotes.
		final StringBuilder sb = new StringBuilder("AccountNumber{");
		sb.append("mHostValue='").append(mHostValue).append('\'');
		sb.append(", mDisplayValue='").append(mDisplayValue).append('\'');
		sb.append(", mBillPayValue='").append(mBillPayValue).append('\'');
		sb.append(", mPfmValue='").append(mPfmValue).append('\'');
		sb.append(", mPlasticCardValue='").append(mPlasticCardValue).append('\'');
		sb.append(", mRdcValue='").append(mRdcValue).append('\'');
		sb.append(", mRawHostValue='").append(mRawHostValue).append('\'');
		sb.append('}');
		return sb.toString();
	}

	public static final Parcelable.Creator<AccountNumber> CREATOR
		= new Parcelable.Creator<AccountNumber>() {
		public AccountNumber createFromParcel(Parcel in) {
			return new AccountNumber(in);
		}

		public AccountNumber[] newArray(int size) {
			return new AccountNumber[size];
		}
	};

	/**
	 * Returns 0 because only strings are written, with no file descriptors in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel layout. A new field needs a write appended here and a
		// read at the same position in the Parcel constructor. writeString accepts null, and the
		// matching readString returns null.
		dest.writeString(mHostValue);
		dest.writeString(mRdcValue);
		dest.writeString(mDisplayValue);
		dest.writeString(mBillPayValue);
		dest.writeString(mPfmValue);
		dest.writeString(mPlasticCardValue);
		dest.writeString(mRawHostValue);
	}

	/**
	 * Simple XML creates instances through this constructor before it sets the annotated fields.
	 */
	public AccountNumber() {
	}

	/**
	 * Reads must follow writeToParcel exactly: host value first, then RDC value, then the remaining values.
	 */
	public AccountNumber(Parcel in){
		mHostValue = in.readString();
		mRdcValue = in.readString();
		mDisplayValue = in.readString();
		mBillPayValue = in.readString();
		mPfmValue = in.readString();
		mPlasticCardValue = in.readString();
		mRawHostValue = in.readString();
	}
}
