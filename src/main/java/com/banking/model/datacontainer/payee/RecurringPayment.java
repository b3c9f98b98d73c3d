/*
 * Holds one recurring payment's account, amount, schedule and memo. Simple XML fills it from a
 * recurringPayment element, or it is rebuilt from an Android Parcel. writeToParcel and the private
 * Parcel constructor must list the fields in the same order, because the parcel carries no field
 * names. The schedule ends either at an end date or after a number of payments. Setting either of
 * these through its setter with a real value clears the other, though XML parsing can still fill
 * both.
 */
package com.banking.model.datacontainer.payee;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.model.datacontainer.common.Money;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip elements this class does not map, and every element is
 * optional, so a missing element leaves its field null.
 */
@Root(name = "recurringPayment", strict = false)
public class RecurringPayment implements Parcelable {

    public static final Parcelable.Creator<RecurringPayment> CREATOR = new Parcelable.Creator<RecurringPayment>() {
        @Override
        public RecurringPayment createFromParcel(Parcel source) {
            return new RecurringPayment(source);
        }

        @Override
        public RecurringPayment[] newArray(int size) {
            return new RecurringPayment[size];
        }
    };
    @Element(name = "accountId", required = false)
    private String mAccountId;
    @Element(name = "accountName", required = false)
    private String mAccountName;
    @Element(name = "accountNickname", required = false)
    private String mAccountNickname;
    @Element(name = "paymentAmount", required = false)
    private Money mPaymentAmount;
    @Element(name = "frequency", required = false)
    private String mFrequency;
    @Element(name = "startDate", required = false)
    private String mStartDate;
    @Element(name = "endDate", required = false)
    private String mEndDate;
    /**
     * Boxed so that an absent count stays null rather than zero; writeValue and readValue carry
     * that null through a parcel.
     */
    @Element(name = "numberOfPayments", required = false)
    private Integer mNumberOfPayments;
    /**
     * data = true writes the memo as a CDATA section, so markup characters inside it need no
     * escaping.
     */
    @Element(data = true, name = "memo", required = false)
    private String mMemo;

    public RecurringPayment() {

    }

    private RecurringPayment(Parcel parcel) {
        mAccountId = parcel.readString();
        mAccountName = parcel.readString();
        mAccountNickname = parcel.readString();
        mPaymentAmount = (Money) parcel.readValue(Money.class.getClassLoader());
        mFrequency = parcel.readString();
        mStartDate = parcel.readString();
        mEndDate = parcel.readString();
        mNumberOfPayments = (Integer) parcel.readValue(Integer.class.getClassLoader());
        mMemo = parcel.readString();
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getAccountNickname() {
        return mAccountNickname;
    }

    public Money getPaymentAmount() {
        return mPaymentAmount;
    }

    public String getFrequency() {
        return mFrequency;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    /**
     * Maps a missing count to 0, so callers cannot tell an unset count from one that was never
     * positive.
     */
    public int getmNumberOfPayments() {
        return mNumberOfPayments != null ? mNumberOfPayments.intValue() : 0;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    public void setAccountNickname(String accountNickname) {
        mAccountNickname = accountNickname;
    }

    public void setPaymentAmount(Money paymentAmount) {
        mPaymentAmount = paymentAmount;
    }

    public void setFrequency(String frequency) {
        mFrequency = frequency;
    }


    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
        // A non-null end date drops the payment count; passing null leaves the count as it was.
        if (mEndDate != null)
            mNumberOfPayments = null;
    }

    /**
     * Only positive counts are kept: setNumberOfPayments(3) stores 3 and clears the end date,
     * while 0 or -2 stores null and leaves any end date alone.
     */
    public void setNumberOfPayments(int numberOfPayments) {
        if (numberOfPayments > 0)
            mNumberOfPayments = numberOfPayments;
        else
            mNumberOfPayments = null;
        if (mNumberOfPayments != null)
            mEndDate = null;
    }

    public void setMemo(String memo) {
        mMemo = memo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly; writeValue is used for the Money
     * and Integer fields so that a null is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mAccountId);
        parcel.writeString(mAccountName);
        parcel.writeString(mAccountNickname);
        parcel.writeValue(mPaymentAmount);
        parcel.writeString(mFrequency);
        parcel.writeString(mStartDate);
        parcel.writeString(mEndDate);
        parcel.writeValue(mNumberOfPayments);
        parcel.writeString(mMemo);
    }
}
