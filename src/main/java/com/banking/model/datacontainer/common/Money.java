/*
 * Holds an amount string and currency code, read from XML by Simple XML or from an Android Parcel,
 * and written back to a Parcel as two strings in the order amount then currency code.
 */
package com.banking.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Generic container to represent a numeric amount such as payment amount.
 */
@Root(name = "amount", strict = false)
public class Money implements Parcelable {			
	/**
	 * The amount is kept as text, not a number; it starts as the empty string, but the Parcel
	 * constructor can overwrite it with null.
	 */
	@Element(name = "amount", required = false)
	private String mAmount = "";

	@Element(name = "currencyCode", required = false)
	private String mCurrenyCode;

	public Money() {
		
	}

	/**
	 * Must read in the same order writeToParcel writes: amount first, then currency code.
	 */
	public Money(final Parcel in) {
		this.mAmount = in.readString();
		this.mCurrenyCode = in.readString();
	}

	/**
	 * @return the amount
	 */
	public final String getAmount() {
		return mAmount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public final void setAmount(final String amount) {
		this.mAmount = amount;
	}

	/**
	 * @return the currenyCode
	 */
	public final String getCurrenyCode() {
		return mCurrenyCode;
	}

	/**
	 * @param currenyCode
	 *            the currenyCode to set
	 */
	public final void setCurrenyCode(final String currenyCode) {
		this.mCurrenyCode = currenyCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(this.mAmount);
		parcel.writeString(this.mCurrenyCode);
	}
	public static final Creator<Money> CREATOR = new Creator<Money>() {
        @Override
        public Money createFromParcel(Parcel in) {
            return new Money(in);
        }

        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }
    };
}
