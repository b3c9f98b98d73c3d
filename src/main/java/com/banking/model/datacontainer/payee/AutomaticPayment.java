package com.banking.model.datacontainer.payee;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Parcelable class used for editing and deleting of automatic payment for payment account.
 */
@Root(name = "automaticPayment", strict = false)
public class AutomaticPayment implements Parcelable
{
    @Element(name = "accountId", required = false)
    private String mAccountId;

    @Element(name = "accountName", required = false)
    private String mAccountName;

    @Element(name = "accountNickname", required = false)
    private String mAccountNickname;

    /**
     * Starts with a new PaymentAction so the getter is non-null after XML parsing. A parcel that
     * carried null, or setPaymentAction(null), replaces it with null.
     */
    @Element(name = "paymentAction", required = false)
    private PaymentAction mPaymentAction = new PaymentAction();

    /**
     * Boxed so that "not set" (null) survives parsing and parcelling; isPayWhenBillArrives and
     * getDaysBeforeDueDate map null to false and 0.
     */
    @Element(name = "payWhenBillArrives", required = false)
    private Boolean mPayWhenBillArrives;

    @Element(name = "daysBeforeDueDate", required = false)
    private Integer mDaysBeforeDueDate;

    /**
     * data=true writes the memo as CDATA, so markup characters in it need no escaping.
     */
    @Element(name = "memo", data = true, required = false)
    private String mMemo;

    /**
     * Default constructor for simple framework. Creates AutomaticPayment with a default PaymentAction.
     */
    public AutomaticPayment()
    {
    }

    /**
     * Create and initialize AutomaticPayment. Used to construct class from Parcel.
     */
    private AutomaticPayment(Parcel in)
    {
        // Reads must follow the exact order and methods of writeToParcel. Adding or moving a field
        // means changing both places.
        mAccountId = in.readString();
        mAccountName = in.readString();
        mAccountNickname = in.readString();
        // readValue gives back null where null was written, keeping an unset Boolean or Integer
        // apart from false or 0.
        mPaymentAction = (PaymentAction)in.readValue(PaymentAction.class.getClassLoader());
        mPayWhenBillArrives = (Boolean)in.readValue(Boolean.class.getClassLoader());
        mDaysBeforeDueDate = (Integer)in.readValue(Integer.class.getClassLoader());
        mMemo = in.readString();
    }

    /**
     * Returns source account id for automatic payment.
     *
     * @return source account id
     */
    public String getAccountId()
    {
        return mAccountId;
    }

    /**
     * Returns account name for automatic payment.
     *
     * @return source account name
     */
    public String getAccountName()
    {
        return mAccountName;
    }

    /**
     * Returns account nickname for automatic payment.
     *
     * @return source account nickname
     */
    public String getAccountNickname()
    {
        return mAccountNickname;
    }

    /**
     * Returns action modifier for automatic payment task.
     *
     * @return PaymentAction for automatic payment task
     */
    public PaymentAction getPaymentAction()
    {
        return mPaymentAction;
    }

    /**
     * Returns boolean value, which indicates whether payment must happen when bill arrives. <b>Note:</b> Always returns
     * false, when payWhenBillArrives wasn't set.
     *
     * @return true if payment must happen when bill arrives; otherwise false.
     */
    public boolean isPayWhenBillArrives()
    {
        return mPayWhenBillArrives != null ? mPayWhenBillArrives : false;
    }

    /**
     * Returns number of days before due date when payment must happen. <b>Note:</b> Always returns 0, when days before
     * due date was not set.
     *
     * @return amount of days before due date when payment must happen
     */
    public int getDaysBeforeDueDate()
    {
        return mDaysBeforeDueDate != null ? mDaysBeforeDueDate : 0;
    }

    /**
     * Returns memo for biller name automatic payment belong to.
     *
     * @return biller name memo
     */
    public String getMemo()
    {
        return mMemo;
    }

    /**
     * Sets source account id.<b>accountId</b> should not be null or empty, to be valid identifier.
     *
     * @param mAccountId id of account
     */
    public void setAccountId(String mAccountId)
    {
        this.mAccountId = mAccountId;
    }

    /**
     * Sets account name for automatic payment.<b>accountName</b> should not be null or empty, to be valid identifier.
     *
     * @param mAccountName account name
     */
    public void setAccountName(String mAccountName)
    {
        this.mAccountName = mAccountName;
    }

    /**
     * Sets account nickname for payment account.<b>accountNickname</b> should not be null or empty, to be valid identifier.
     *
     * @param mAccountNickname account nickname
     */
    public void setAccountNickname(String mAccountNickname)
    {
        this.mAccountNickname = mAccountNickname;
    }

    /**
     * Sets action modifier for automatic payment task.
     * <b>PaymentAction</b> should not be null, to be valid setter.
     *
     * @param mPaymentAction action modifier
     */
    public void setPaymentAction(PaymentAction mPaymentAction)
    {
        this.mPaymentAction = mPaymentAction;
    }

    /**
     * Sets payment when bills arrives. When enabled, days before due date is cleared.
     *
     * @param payWhenBillArrives enable automatic payment when bill arrives
     */
    public void setPayWhenBillArrives(boolean payWhenBillArrives)
    {
        mPayWhenBillArrives = payWhenBillArrives;
        // Only true clears the day count. Passing false leaves any stored days unchanged; if none
        // are stored, getDaysBeforeDueDate reports 0.
        if (payWhenBillArrives)
        {
            mDaysBeforeDueDate = null;
        }
    }

    /**
     * Sets days before due date when payment must occur. When a non-negative value is set, payWhenBillArrives is
     * automatically set to false; a negative value clears days before due date and sets payWhenBillArrives to true.
     *
     * @param daysBeforeDueDate days before due date when payment must occur
     */
    public void setDaysBeforeDueDate(int daysBeforeDueDate)
    {
        // The two modes exclude each other. 5 stores 5 and sets payWhenBillArrives to false; -1
        // stores null and sets it to true. Zero counts as a day value.
        if (daysBeforeDueDate >= 0)
        {
            mDaysBeforeDueDate = daysBeforeDueDate;
            mPayWhenBillArrives = false;
        }
        else
        {
            mDaysBeforeDueDate = null;
            mPayWhenBillArrives = true;
        }
    }

    /**
     * Sets memo for automatic payment.<b>memo</b> should not be null or empty, to be valid identifier.
     *
     * @param mMemo memo for automatic payment
     */
    public void setMemo(String mMemo)
    {
        this.mMemo = mMemo;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Order must match the reads in the Parcel constructor one for one.
        out.writeString(mAccountId);
        out.writeString(mAccountName);
        out.writeString(mAccountNickname);
        // writeValue tags each value with its type and accepts null. PaymentAction must be a type
        // Parcel can write, such as Parcelable or Serializable.
        out.writeValue(mPaymentAction);
        out.writeValue(mPayWhenBillArrives);
        out.writeValue(mDaysBeforeDueDate);
        out.writeString(mMemo);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel; Parcelable needs it as a
     * public static field named CREATOR.
     */
    public static final Parcelable.Creator<AutomaticPayment> CREATOR = new Parcelable.Creator<AutomaticPayment>()
    {
        @Override
        public AutomaticPayment createFromParcel(Parcel in)
        {
            return new AutomaticPayment(in);
        }

        @Override
        public AutomaticPayment[] newArray(int size)
        {
            return new AutomaticPayment[size];
        }
    };
}
