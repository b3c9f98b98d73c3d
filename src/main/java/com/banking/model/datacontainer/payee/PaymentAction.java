/*
 * Models a payment action read from XML: an action string plus an optional customized automatic
 * payment rule, which holds a rule amount and separate actions for the less and greater cases. All
 * three types are Parcelable and each reads its fields back in the order it writes them. Once
 * Simple XML finishes reading, postProcess drops a customized rule that carries no amount or
 * action text, so callers see null instead of an empty object. The copy constructors build new
 * Money objects for the amounts instead of sharing them.
 */
package com.banking.model.datacontainer.payee;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.model.datacontainer.common.Money;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

public class PaymentAction implements Parcelable  {
	
	@Element(name = "action", required = false)
	private String mAction;
	
	@Element(name = "customizedAutomaticPayment", required = false)
	private CustomizedAutomaticPayment mCustomizedAutomaticPayment;

	public PaymentAction() {
	
	}


	public String getAction() {
		return mAction;
	}

	public void setAction(String action) {
		mAction = action;
	}

	
	public CustomizedAutomaticPayment getCustomizedAutomaticPayment() {
		return mCustomizedAutomaticPayment;
	}


	public void setCustomizedAutomaticPayment(
			CustomizedAutomaticPayment customizedAutomaticPayment) {
		mCustomizedAutomaticPayment = customizedAutomaticPayment;
	}

	@Root(name="customizedAutomaticPayment", strict = false)
	public static class CustomizedAutomaticPayment implements Parcelable  {

		@Element(name = "ruleAmount", required = false)
		private Money mRuleAmount;

		@Element(name = "lessAction", required = false)
		private CustomizedPaymentAction mLessAction = null;

		
		@Element(name = "greaterAction", required = false)
		private CustomizedPaymentAction mGreaterAction  = null;

		public Money getRuleAmount() {
			return mRuleAmount;
		}

		public void setRuleAmount(Money ruleAmount) {
			mRuleAmount = ruleAmount;
		}

		public CustomizedPaymentAction getLessAction() {
			return mLessAction;
		}

		public void setLessAction(CustomizedPaymentAction lessAction) {
			mLessAction = lessAction;
		}

		public CustomizedPaymentAction getGreaterAction() {
			return mGreaterAction;
		}

		public void setGreaterAction(CustomizedPaymentAction greaterAction) {
			mGreaterAction = greaterAction;
		}
		public CustomizedAutomaticPayment() {
			
		}
		
		/**
		 * Copies deeply: each Money is rebuilt from its amount and currency code, and each action
		 * goes through its own copy constructor, so setters called on the copy's parts do not
		 * reach the source; the argument must be non-null.
		 */
		public CustomizedAutomaticPayment(CustomizedAutomaticPayment customizedAutomaticPayment) {
			Money existingRuleAmount = customizedAutomaticPayment.getRuleAmount();
			if(null != existingRuleAmount){
				mRuleAmount = new Money();
				
				mRuleAmount.setAmount(existingRuleAmount.getAmount());
				mRuleAmount.setCurrenyCode(existingRuleAmount.getCurrenyCode());
			}
			
			CustomizedPaymentAction lessAction = customizedAutomaticPayment.getLessAction();
			if(null != lessAction){
				mLessAction = new CustomizedPaymentAction(lessAction);
			}
			CustomizedPaymentAction greaterAction = customizedAutomaticPayment.getGreaterAction();
			if(null != greaterAction) {
				mGreaterAction = new CustomizedPaymentAction(greaterAction);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}


		public static final Parcelable.Creator<CustomizedAutomaticPayment> CREATOR = new Parcelable.Creator<CustomizedAutomaticPayment>() {
			@Override
			public final CustomizedAutomaticPayment createFromParcel(Parcel in) {
				return new CustomizedAutomaticPayment(in);
			}

			@Override
			public final CustomizedAutomaticPayment[] newArray(int size) {
				return new CustomizedAutomaticPayment[size];
			}
		};

		/**
		 * Writes rule amount, less action and greater action through writeValue so null members
		 * survive; the Parcel constructor reads them in this order.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeValue(mRuleAmount);
			dest.writeValue(mLessAction);
			dest.writeValue(mGreaterAction);

		}

		private CustomizedAutomaticPayment(Parcel in) {
			mRuleAmount = (Money) in.readValue(Money.class.getClassLoader());
			mLessAction = (CustomizedPaymentAction) in.readValue(CustomizedPaymentAction.class.getClassLoader());
			mGreaterAction = (CustomizedPaymentAction) in.readValue(CustomizedPaymentAction.class.getClassLoader());

		}
		
		/**
		 * True when the rule amount has non-empty text or either action has data; a rule whose
		 * only content is a less action with a non-empty action string counts, while one with an
		 * empty amount and no actions does not.
		 */
		private boolean hasData()
		{
			boolean hasData = false;
			if((null != mRuleAmount && !TextUtils.isEmpty(mRuleAmount.getAmount())) || (null != mLessAction && mLessAction.hasData()) || (null != mGreaterAction && mGreaterAction.hasData()))
			{
				hasData = true;
			}
			
			return hasData;
		}
	}


	@Root(name="CustomizedPaymentAction", strict = false)
	public static class CustomizedPaymentAction implements Parcelable  {
	
		@Element(name = "fixedAmount", required = false)
		private Money mFixedAmount;


		@Element(name = "action", required = false)
		private String mAction;




		public Money getFixedAmount() {
			return mFixedAmount;
		}

		public void setFixedAmount(Money fixedAmount) {
			mFixedAmount = fixedAmount;
		}

		public String getAction() {
			return mAction;
		}

		public void setAction(String action) {
			mAction = action;
		}

		public CustomizedPaymentAction() {

		}

		/**
		 * Private, so within the shown code copies are made only through
		 * CustomizedAutomaticPayment's copy constructor; the action string reference is shared,
		 * since strings are immutable.
		 */
		private CustomizedPaymentAction(CustomizedPaymentAction customizedPaymentAction) {
			Money fixedAmount = customizedPaymentAction.getFixedAmount();
			if(null != fixedAmount){
				mFixedAmount = new Money();
				mFixedAmount.setAmount(fixedAmount.getAmount());
				mFixedAmount.setCurrenyCode(fixedAmount.getCurrenyCode());
			}
			mAction = customizedPaymentAction.getAction();
		}
		@Override
		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<CustomizedPaymentAction> CREATOR = new Parcelable.Creator<CustomizedPaymentAction>() {
			@Override
			public final CustomizedPaymentAction createFromParcel(Parcel in) {
				return new CustomizedPaymentAction(in);
			}

			@Override
			public final CustomizedPaymentAction[] newArray(int size) {
				return new CustomizedPaymentAction[size];
			}
		};

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeValue(mFixedAmount);
			dest.writeString(mAction);

		}

		private CustomizedPaymentAction(Parcel in) {
			mFixedAmount = (Money) in.readValue(Money.class.getClassLoader());
			mAction = in.readString();

		}
		/**
		 * Data means a fixed amount with non-empty text or a non-empty action; a Money object
		 * whose amount is empty does not count.
		 */
		private boolean hasData()
		{
			boolean hasData = false;
			
			if((null != mFixedAmount && !TextUtils.isEmpty(mFixedAmount.getAmount())) || !TextUtils.isEmpty(mAction))
			{
				hasData = true;
			}
			
			return hasData;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PaymentAction> CREATOR = new Parcelable.Creator<PaymentAction>() {
		@Override
		public final PaymentAction createFromParcel(Parcel in) {
			return new PaymentAction(in);
		}

		@Override
		public final PaymentAction[] newArray(int size) {
			return new PaymentAction[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Action first, then the nested rule through writeValue so a null rule survives;
		// PaymentAction(Parcel) reads in this order.
		dest.writeString(mAction);
		dest.writeValue(mCustomizedAutomaticPayment);

	}

	private PaymentAction(Parcel in) {
		mAction = in.readString();
		mCustomizedAutomaticPayment = (CustomizedAutomaticPayment) in.readValue(CustomizedAutomaticPayment.class.getClassLoader());

	}
	
	@Commit
	public void postProcess() {
		// A customizedAutomaticPayment element that is present but holds no usable content, such
		// as an empty ruleAmount and no actions, is replaced by null.
		if(null != mCustomizedAutomaticPayment && !mCustomizedAutomaticPayment.hasData())
		{
			mCustomizedAutomaticPayment = null;
		}
	}

}
