/*
 * Holds the settings of an automatic bill payment, read from XML through Simple's annotations and
 * passed between Android components as a Parcelable. The setters keep the two timing choices
 * apart: paying when the bill arrives clears the days-before-due count, and a non-negative count
 * turns that choice off. The getters report missing boxed values as false and 0.
 */
package com.banking.model.datacontainer.billpay.paymentrules;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.model.datacontainer.payee.PaymentAction;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AutomaticRule implements Parcelable
{
	@Element(name="paymentAction", required=false)
	private PaymentAction mPaymentAction;
	
	@Element(name="payWhenBillArrives", required=false)
	private Boolean mPayWhenBillArrives;
	
	@Element(name="daysBeforeDueDate", required=false)
	private Integer mDaysBeforeDueDate;
	
	@Element(data=true, name="memo", required=false)
	private String mMemo;
	
	public AutomaticRule()
	{
	}
	
	public PaymentAction getPaymentAction()
	{
		return mPaymentAction;
	}
	
	public boolean isPayWhenBillArrives()
	{
		// A null value, left when the XML has no such element, reads as false.
		return null != mPayWhenBillArrives ? mPayWhenBillArrives : false;
	}
	
	public int getDaysBeforeDueDate()
	{
		return null != mDaysBeforeDueDate ? mDaysBeforeDueDate : 0;
	}
	
	public String getMemo()
	{
		return mMemo;
	}
	
	
	public void setPaymentAction(PaymentAction action)
	{
		mPaymentAction = action;
	}
	
	/**
	 * Setting true clears the day count; setting false leaves any stored count in place.
	 */
	public void setPayWhenBillArrives(boolean payBillArrives)
	{
		mPayWhenBillArrives = payBillArrives;
		
		if(payBillArrives)
		{
			mDaysBeforeDueDate = null;
		}
	}
	
	/**
	 * A negative count means "pay on arrival": 3 stores 3 and turns the flag off, while -1 stores
	 * null and turns the flag on.
	 */
	public void setDaysBeforeDueDate(int numDays)
	{
		if(numDays >= 0)
		{
			mDaysBeforeDueDate = numDays;
			mPayWhenBillArrives = false;
		}
		else
		{
			mDaysBeforeDueDate = null;
			mPayWhenBillArrives = true;
		}
	}
	
	public void setMemo(String memo)
	{
		mMemo = memo;
	}
	
	
	//
	// Parcel Implementation
	//
	
	private AutomaticRule(Parcel in)
	{
		// Reads the fields in the same order writeToParcel writes them; changing one order without
		// the other mixes up the values.
		mPaymentAction = in.readParcelable(PaymentAction.class.getClassLoader());
		mPayWhenBillArrives = (Boolean) in.readValue(Boolean.class.getClassLoader());
		mDaysBeforeDueDate = (Integer) in.readValue(Integer.class.getClassLoader());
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
		dest.writeParcelable(mPaymentAction, flags);
		// writeValue keeps nulls, so an unset flag or count comes back as null, not false or 0.
		dest.writeValue(mPayWhenBillArrives);
		dest.writeValue(mDaysBeforeDueDate);
		dest.writeString(mMemo);
	}
	
	public static final Parcelable.Creator<AutomaticRule> CREATOR = new Parcelable.Creator<AutomaticRule>()
	{
		public AutomaticRule createFromParcel(Parcel in)
		{
			return new AutomaticRule(in);
		}
		
		public AutomaticRule[] newArray(int size)
		{
			return new AutomaticRule[size];
		}
	};
}
