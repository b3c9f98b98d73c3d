/*
 * Holds the schedule of a recurring payment (amounts, frequency, start date, and a limit given as
 * either an end date or a payment count), read from XML and passed as a Parcelable. setEndDate and
 * setNumberOfPayments keep the two limits apart: storing a valid value for one clears the other.
 * postProcess runs after XML parsing and drops amounts that arrived without a value. The getters
 * report a missing count as 0 and a missing alert flag as false.
 */
package com.banking.model.datacontainer.billpay.paymentrules;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.model.datacontainer.common.Money;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(strict = false)
public class RecurringRule implements Parcelable
{
	@Element(name = "numberOfPayments", required = false)
	private Integer		mNumberOfPayments = null;
	@Element(name = "paymentAmount", required = false)
	private Money		mPaymentAmount;
	@Element(name = "FinalPaymentAmount", required = false)
	private Money		mFinalPaymentAmount;
	@Element(name = "frequency", required = false)
	private String		mFrequency;
	@Element(name = "startDate", required = false)
	private String		mStartDate;
	/**
	 * Boxed; a null flag reads as false through isModelExpirationAlert.
	 */
	@Element(name = "modelExpirationAlert", required = false)
	private Boolean		mIsModelExpirationAlert;
	@Element(name = "endDate", required = false)
	private String		mEndDate;
	@Element(data = true, name = "memo", required = false)
	private String		mMemo;


	public RecurringRule()
	{
		super();
	}

	public Money getPaymentAmount()
	{
		return mPaymentAmount;
	}

	public Money getFinalPaymentAmount()
	{
		return mFinalPaymentAmount;
	}

	public String getFrequency()
	{
		return mFrequency;
	}

	public String getStartDate()
	{
		return mStartDate;
	}

	public String getEndDate()
	{
		return mEndDate;
	}

	public int getNumberOfPayments()
	{
		return null != mNumberOfPayments ? mNumberOfPayments : 0;
	}

	public String getMemo()
	{
		return mMemo;
	}

	public boolean isModelExpirationAlert()
	{
		return null != mIsModelExpirationAlert ? mIsModelExpirationAlert : false;
	}


	public void setPaymentAmount(Money paymentAmount)
	{
		mPaymentAmount = paymentAmount;
	}

	public void setFinalPaymentAmount(Money finalPaymentAmount)
	{
		mFinalPaymentAmount = finalPaymentAmount;
	}

	public void setFrequency(String frequency)
	{
		mFrequency = frequency;
	}

	public void setStartDate(String startDate)
	{
		mStartDate = startDate;
	}

	/**
	 * A null or empty date is stored as null and leaves the payment count alone; a real date
	 * clears the count.
	 */
	public void setEndDate(String endDate)
	{
		mEndDate = TextUtils.isEmpty(endDate) ? null : endDate;

		if (mEndDate != null)
		{
			mNumberOfPayments = null;
		}
	}

	/**
	 * Only positive counts are kept. 12 stores 12 and clears the end date, while 0 or -1 store
	 * null and leave any end date in place.
	 */
	public void setNumberOfPayments(int numPayments)
	{
		if (numPayments > 0)
		{
			mNumberOfPayments = numPayments;
		}
		else
		{
			mNumberOfPayments = null;
		}

		if (mNumberOfPayments != null)
		{
			mEndDate = null;
		}
	}

	public void setMemo(String memo)
	{
		mMemo = memo;
	}

	public void setIsModelExpirationAlert(boolean isModExpAlert)
	{
		mIsModelExpirationAlert = isModExpAlert;
	}


	// Parcelable support.
	private RecurringRule(Parcel in)
	{
		// The read order must match writeToParcel, which writes the count after the end date even
		// though the fields are declared in a different order.
		mPaymentAmount = in.readParcelable(Money.class.getClassLoader());
		mFinalPaymentAmount = in.readParcelable(Money.class.getClassLoader());
		mFrequency = in.readString();
		mStartDate = in.readString();
		mIsModelExpirationAlert = (Boolean) in.readValue(Boolean.class.getClassLoader());
		mEndDate = in.readString();
		mNumberOfPayments = (Integer) in.readValue(Integer.class.getClassLoader());
		mMemo = in.readString();

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(mPaymentAmount, flags);
		dest.writeParcelable(mFinalPaymentAmount, flags);
		dest.writeString(mFrequency);
		dest.writeString(mStartDate);
		// writeValue keeps null, so an unset flag or count comes back as null.
		dest.writeValue(mIsModelExpirationAlert);
		dest.writeString(mEndDate);
		dest.writeValue(mNumberOfPayments);
		dest.writeString(mMemo);
	}

	public static final Parcelable.Creator<RecurringRule>	CREATOR	= new Parcelable.Creator<RecurringRule>()
																	{
																		@Override
																		public RecurringRule createFromParcel(Parcel in)
																		{
																			return new RecurringRule(in);
																		}

																		@Override
																		public RecurringRule[] newArray(int size)
																		{
																			return new RecurringRule[size];
																		}
																	};

	/**
	 * Called by Simple after parsing. A Money whose getAmount is null or empty is replaced by
	 * null, so callers can treat a missing amount with a plain null check rather than inspecting a
	 * blank Money.
	 */
	@Commit
	public void postProcess()
	{
		// Account for no amount coming back being converted to a Money with a blank String() amount.
		if (null != mPaymentAmount && TextUtils.isEmpty(mPaymentAmount.getAmount()))
		{
			mPaymentAmount = null;
		}
		if (null != mFinalPaymentAmount && TextUtils.isEmpty(mFinalPaymentAmount.getAmount()))
		{
			mFinalPaymentAmount = null;
		}
	}
}
