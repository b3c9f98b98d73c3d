/*
 * Models one scheduled bill payment, mapped from a Payment XML element by Simple XML and passed
 * between Android components as a Parcel. After parsing, and again after unparcelling, the commit
 * hook turns the date string into a Date that the ordering methods use. Payments sort with pending
 * or in-process ones first, then by that date, then by displayed payee name ignoring case. Callers
 * attach the funding account object through its setter; it is neither parsed nor parcelled.
 */
package com.banking.model.datacontainer.schedulepayment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.common.Address;
import com.banking.model.datacontainer.common.Money;
import com.banking.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.utils.DateUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * strict = false lets parsing skip elements this class does not map, and every mapped element is
 * optional.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Payment", strict = false)
public class Payment extends BaseDataContainer implements Parcelable, Comparable<Payment> {

    /**
     * isPendingPayment compares the status against these values ignoring case; a payment with
     * either status falls into the first group when sorting.
     */
    public static final String PAYMENT_STATUS_IN_PROCESS = "IN_PROCESS";
    public static final String PAYMENT_STATUS_PENDING = "PENDING";
    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {

        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
    /**
     * Not annotated, so the parser never fills it; callers set it with setFundingAccountObj, and
     * it does not survive a parcel round trip.
     */
    private FundingAccount mFundingAccount;
    /**
     * Parsed copy of mStrPaymentDate, filled only by the commit hook; compareTo and compareByDate
     * read it.
     */
    private Date mPaymentDate;
    @Element(name = "payeeName", required = false)
    private String mPayeeName = "";
    @Element(name = "revision", required = false)
    private String mRevision;
    @Element(name = "accountId", required = false)
    private String mAccountId;
    @Element(name = "accountNickname", required = false)
    private String mAccountNickName;
    @Element(name = "id", required = false)
    private String mPaymentId;
    @Element(name = "leadDays", required = false)
    private String mLeadDays;
    @Element(name = "payeeId", required = false)
    private String mPayeeId;
    @Element(name = "payeeNickname", required = false)
    private String mPayeeNickName;
    @Element(name = "status", required = false)
    private String mPaymentStatus;
    @Element(name = "date", required = false)
    private String mStrPaymentDate;
    @Element(name = "confirmationNumber", required = false)
    private String mConfirmationNumber;
    @Element(name = "payeeAccountNumber", required = false)
    private String mPayeeAccountNumber;
    @Element(name = "expectedDeliveryDate", required = false)
    private String mExpectedDeliveryDate;
    @Element(name = "deliveryMethod", required = false)
    private String mDeliveryMethod;
    @Element(name = "checkNumber", required = false)
    private String mCheckNumber;
    @Element(name = "categoryName", required = false)
    private String mCategoryName;
    @Element(name = "memo", required = false)
    private String mMemo;
    @Element(name = "note", required = false)
    private String mNote;
    @Element(name = "billId", required = false)
    private String mBillId;
    @Element(name = "amount", required = false)
    private Money mMoney;
    @Element(name = "address", required = false)
    private Address mAddress;

    public Payment() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them, so keep both in step. The parsed
     * date is rebuilt from the date string; the funding account object is not restored here.
     */
    private Payment(Parcel parcel) {
        mRevision = parcel.readString();
        mAccountId = parcel.readString();
        mAccountNickName = parcel.readString();
        mPaymentId = parcel.readString();
        mLeadDays = parcel.readString();
        mPayeeId = parcel.readString();
        mPayeeName = parcel.readString();
        mPayeeNickName = parcel.readString();
        mPaymentStatus = parcel.readString();
        mStrPaymentDate = parcel.readString();
        mConfirmationNumber = parcel.readString();
        mPayeeAccountNumber = parcel.readString();
        mExpectedDeliveryDate = parcel.readString();
        mDeliveryMethod = parcel.readString();
        mCheckNumber = parcel.readString();
        mCategoryName = parcel.readString();
        mMemo = parcel.readString();
        mNote = parcel.readString();
        mBillId = parcel.readString();
        mMoney = (Money) parcel.readValue(Money.class.getClassLoader());
        mAddress = (Address) parcel.readParcelable(Address.class.getClassLoader());
        setPaymentDate();
    }

    /**
     * Get the fundingaccountId of this Payment object
     */

    public final String getFundingAccountId() {
        return mAccountId;
    }

    /**
     * Set the fundingaccountId
     */

    public final void setFundingAccountId(String fundingAccountId) {
        mAccountId = fundingAccountId;
    }

    /**
     * Get the payeeId of this payment object
     */

    public final String getPayeeId() {
        return mPayeeId;
    }

    /**
     * Set the payeeId
     */

    public final void setPayeeId(String payeeId) {
        mPayeeId = payeeId;
    }

    /**
     * Both amount accessors go through the held Money object and neither creates one, so an amount
     * element or a parcelled Money must already be present.
     */
    public final String getAmount() {
        return mMoney.getAmount();
    }

    /**
     * Set the amount
     */
    public final void setAmount(String amount) {
        mMoney.setAmount(amount);
    }

    public final String getPaymentDate() {
        return mStrPaymentDate;
    }

    /**
     * Set the payment Date
     */
    public final void setPaymentDate(String paymentDate) {
        mStrPaymentDate = paymentDate;
    }

    /**
     * Get the paymentId of this payment object
     */

    public final String getPaymentId() {
        return mPaymentId;
    }

    /**
     * Set the paymentId
     */

    public final void setPaymentId(String paymentId) {
        mPaymentId = paymentId;
    }

    public final String getRevision() {
        return mRevision;
    }

    /**
     * Set the Revision Info
     */

    public final void setRevision(String revision) {
        mRevision = revision;
    }

    /**
     * Get the payee nickname if set, otherwise the payee name
     */
    public final String getPayeeName() {
        // An empty nickname counts as unset, the same as null.
        return !TextUtils.isEmpty(mPayeeNickName) ? mPayeeNickName : mPayeeName;
    }

    public final String getPayeeNickName() {
        return mPayeeNickName;
    }

    /**
     * Get the confirmationNumber of this payment
     */

    public final String getConfirmationNumber() {
        return mConfirmationNumber;
    }

    public final String getPaymentStatus() {
        return mPaymentStatus;
    }

    public final void setPaymentStatus(String scheduledPaymentStatus) {
        mPaymentStatus = scheduledPaymentStatus;
    }

    /**
     * payeeAccountNumber means the account number to which the payment has been made
     */

    public final String getPayeeAccountNumber() {
        return mPayeeAccountNumber;
    }

    public String getAccountNickName() {
        return mAccountNickName;
    }

    public String getExpectedDeliveryDate() {
        return mExpectedDeliveryDate;
    }

    public String getDeliveryMethod() {
        return mDeliveryMethod;
    }

    public String getCheckNumber() {
        return mCheckNumber;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String memo) {
        mMemo = memo;
    }

    public String getNote() {
        return mNote;
    }

    public Address getAddress() {
        return mAddress;
    }

    public String getBillId() {
        return mBillId;
    }

    public void setBillId(String billId) {
        mBillId = billId;
    }

    /**
     * True for PENDING or IN_PROCESS in any letter case; the status must be non-null, because
     * equalsIgnoreCase is called on it.
     */
    private boolean isPendingPayment() {
        return mPaymentStatus.equalsIgnoreCase(PAYMENT_STATUS_PENDING) || mPaymentStatus.equalsIgnoreCase(PAYMENT_STATUS_IN_PROCESS);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(Payment another) {
        int order = compareByPaymentStatus(another);
        if (order == 0) {
            order = mPaymentDate.compareTo(another.mPaymentDate);
            if (order == 0)
                order = getPayeeName().compareToIgnoreCase(another.getPayeeName());
        }
        return order;
    }

    /**
     * Returns 0 when both payments are in the same group, -1 when only this one is pending or in
     * process, and 1 when only the other is.
     */
    public int compareByPaymentStatus(Payment another) {
        if (isPendingPayment() == another.isPendingPayment())
            return 0;
        else if (isPendingPayment() && !another.isPendingPayment())
            return -1;
        else
            return 1;
    }

    /**
     * Compares dates only, ignoring status; both payments need a parsed date.
     */
    public int compareByDate(Payment another) {
        return mPaymentDate.compareTo(another.mPaymentDate);
    }

    public FundingAccount getFundingAccountObj() {
        return mFundingAccount;
    }

    public void setFundingAccountObj(FundingAccount fundingAccount) {
        mFundingAccount = fundingAccount;
    }

    @Commit
    private void setPaymentDate() {
        mPaymentDate = DateUtils.parseIsoDate(mStrPaymentDate);
    }

    /**
     * This field order is the contract with the Parcel constructor; mPaymentDate is not written
     * because it is rebuilt from mStrPaymentDate.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mRevision);
        parcel.writeString(mAccountId);
        parcel.writeString(mAccountNickName);
        parcel.writeString(mPaymentId);
        parcel.writeString(mLeadDays);
        parcel.writeString(mPayeeId);
        parcel.writeString(mPayeeName);
        parcel.writeString(mPayeeNickName);
        parcel.writeString(mPaymentStatus);
        parcel.writeString(mStrPaymentDate);
        parcel.writeString(mConfirmationNumber);
        parcel.writeString(mPayeeAccountNumber);
        parcel.writeString(mExpectedDeliveryDate);
        parcel.writeString(mDeliveryMethod);
        parcel.writeString(mCheckNumber);
        parcel.writeString(mCategoryName);
        parcel.writeString(mMemo);
        parcel.writeString(mNote);
        parcel.writeString(mBillId);
        // writeValue lets a null Money pass through; the reader casts the result of readValue back
        // to Money.
        parcel.writeValue(mMoney);
        // The address is written as a Parcelable with the caller's flags and read back with
        // readParcelable using Address's class loader.
        parcel.writeParcelable(mAddress, flags);
    }
}
