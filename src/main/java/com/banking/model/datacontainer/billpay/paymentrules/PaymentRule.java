/*
 * Describes a bill-payment rule for a payee and account, carrying either a recurring or an
 * automatic sub-rule, read from XML and passed as a Parcelable. The rule type is kept as the text
 * name of a RuleType constant. setRecurringRule and setAutomaticRule set that type and drop the
 * other sub-rule when given a non-null value, so a rule built through the setters holds one
 * sub-rule. After XML parsing, postProcess fills in a missing sub-rule or a missing type, so
 * getRuleType and the matching getter agree.
 */
package com.banking.model.datacontainer.billpay.paymentrules;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "PaymentRule", strict = false)
@NamespaceList({ @Namespace(reference = "http://www.intuit.com/payment/cdm/v1") })
public class PaymentRule extends BaseDataContainer implements Parcelable
{

	@Element(name = "id", required = false)
	private String mPaymentRuleId;
	@Element(name = "payeeId", required = false)
	private String mPayeeId;
	@Element(name = "revision", required = false)
	private String mRevision;
	@Element(name = "accountId", required = false)
	private String mAccountId;
	@Element(name = "accountName", required = false)
	private String mAccountName;

	@Element(name = "recurringRule", required = false)
	private RecurringRule mRecurringRule;
	@Element(name = "automaticRule", required = false)
	private AutomaticRule mAutomaticRule;

	@Element(name = "accountNickname", required = false)
	private String mAccountNickname;
	// Kept as text so any value in the XML still parses; getRuleType turns it into the enum.
	@Element(name = "ruleType", required = false)
	private String mRuleType;
	// Primitive booleans, so an absent element leaves them false.
	@Element(name = "paymentScheduledAlert", required = false)
	private boolean mIsPaymentScheduledAlert = false;
	@Element(name = "paymentSentAlert", required = false)
	private boolean mIsPaymentSentAlert = false;

	public PaymentRule()
	{
		super();
		mPaymentRuleId = null;
	}

	public enum RuleType
	{
		AUTOMATIC, RECURRING
	}

	public String getPaymentRuleId()
	{
		return mPaymentRuleId;
	}

	public String getPayeeId()
	{
		return mPayeeId;
	}

	public String getAccountId()
	{
		return mAccountId;
	}

	public String getAccountName()
	{
		return mAccountName;
	}

	public RecurringRule getRecurringRule()
	{
		return mRecurringRule;
	}

	public AutomaticRule getAutomaticRule()
	{
		return mAutomaticRule;
	}

	public String getAccountNickname()
	{
		return mAccountNickname;
	}
	
	// Returns null for an empty string or a name matching no constant, such as "recurring" in
	// lower case, because valueOf is case-sensitive and its exception is swallowed.
	public RuleType getRuleType()
	{
		RuleType ruleType = null;
		
		if (!TextUtils.isEmpty(mRuleType))
		{
			try
			{
				ruleType = RuleType.valueOf(mRuleType);
			}
			catch (IllegalArgumentException | NullPointerException e)
			{
			}
		}
		
		return ruleType;
	}

	public boolean isPaymentScheduledAlert()
	{
		return mIsPaymentScheduledAlert;
	}

	public boolean isPaymentSentAlert()
	{
		return mIsPaymentSentAlert;
	}

	public void setPaymentRuleId(String paymentRuleId)
	{
		mPaymentRuleId = paymentRuleId;
	}

	public void setPayeeId(String payeeId)
	{
		mPayeeId = payeeId;
	}

	public void setAccountId(String accountId)
	{
		mAccountId = accountId;
	}

	public void setAccountNickname(String accountNickname)
	{
		mAccountNickname = accountNickname;
	}

	public void setAccountName(String accountName)
	{
		mAccountName = accountName;
	}

	// Passing null clears only the recurring rule and leaves the type and the automatic rule
	// unchanged.
	public void setRecurringRule(RecurringRule recurringRule)
	{
		if (recurringRule != null)
		{
			mRuleType = RuleType.RECURRING.name();
			mAutomaticRule = null;
		}
		mRecurringRule = recurringRule;
	}

	// Mirrors setRecurringRule: a non-null rule marks the type AUTOMATIC and drops any recurring
	// rule, while null only clears this field.
	public void setAutomaticRule(AutomaticRule automaticRule)
	{
		if (automaticRule != null)
		{
			mRuleType = RuleType.AUTOMATIC.name();
			mRecurringRule = null;
		}
		mAutomaticRule = automaticRule;
	}

	public void setIsPaymentScheduledAlert(boolean isPaymentScheduledAlert)
	{
		mIsPaymentScheduledAlert = isPaymentScheduledAlert;
	}

	public void setIsPaymentSentAlert(boolean isPaymentSentAlert)
	{
		mIsPaymentSentAlert = isPaymentSentAlert;
	}


	// Parcelable support
	private PaymentRule(Parcel in)
	{
		super();

		// Must read in the same order writeToParcel writes; a null sub-rule written with
		// writeParcelable reads back as null.
		mPaymentRuleId = in.readString();
		mPayeeId = in.readString();
		mRevision = in.readString();
		mAccountId = in.readString();
		mAccountName = in.readString();
		mRecurringRule = in.readParcelable(RecurringRule.class.getClassLoader());
		mAutomaticRule = in.readParcelable(AutomaticRule.class.getClassLoader());
		mAccountNickname = in.readString();
		mRuleType = in.readString();
		// Each boolean travels as one byte, with any nonzero value read as true.
		mIsPaymentScheduledAlert = in.readByte() != 0;
		mIsPaymentSentAlert = in.readByte() != 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mPaymentRuleId);
		dest.writeString(mPayeeId);
		dest.writeString(mRevision);
		dest.writeString(mAccountId);
		dest.writeString(mAccountName);
		dest.writeParcelable(mRecurringRule, flags);
		dest.writeParcelable(mAutomaticRule, flags);
		dest.writeString(mAccountNickname);
		dest.writeString(mRuleType);
		dest.writeByte((byte) (mIsPaymentScheduledAlert ? 1 : 0));
		dest.writeByte((byte) (mIsPaymentSentAlert ? 1 : 0));
	}

	public static final Parcelable.Creator<PaymentRule>	CREATOR	= new Parcelable.Creator<PaymentRule>()
																	{
																		@Override
																		public PaymentRule createFromParcel(Parcel in)
																		{
																			return new PaymentRule(in);
																		}

																		@Override
																		public PaymentRule[] newArray(int size)
																		{
																			return new PaymentRule[size];
																		}
																	};

	// Called by Simple after deserialization. Type RECURRING with no recurring element gets an
	// empty RecurringRule, and AUTOMATIC gets an empty AutomaticRule in the same way. With no
	// valid type, the type is taken from whichever sub-rule arrived, recurring first, by calling
	// its setter again, which also drops the other sub-rule. With neither sub-rule, it falls back
	// to an empty recurring rule. A known type whose sub-rule is present is left as parsed, even
	// if the other sub-rule also arrived.
	@Commit
	public void postProcess()
	{
		// Only the container that corresponds given rule type will be populated. If we get it, all things being equal, whichever object we get will
		//  be the correct one.
		if (RuleType.RECURRING == getRuleType() && null == mRecurringRule)
		{
			setRecurringRule(new RecurringRule());
		}
		else if (RuleType.AUTOMATIC == getRuleType() && null == mAutomaticRule)
		{
			setAutomaticRule(new AutomaticRule());
		}
		else if (null == getRuleType())
		{
			if (null != mRecurringRule)
			{
				setRecurringRule(mRecurringRule);
			}
			else if (null != mAutomaticRule)
			{
				setAutomaticRule(mAutomaticRule);
			}
			else
			{
				setRecurringRule(new RecurringRule());
			}
		}
	}
}
