/*
 * Represents one remote deposit transaction that Simple XML reads from a transaction element and
 * that can be passed as a Parcelable. The two dates arrive as ISO strings, which build converts to
 * Date values after parsing. writeToParcel and the Parcel constructor copy the same fields in the
 * same order. The raw date strings are not among them, so only the Date values survive a parcel
 * round trip.
 */
package com.banking.model.datacontainer.RDC;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.common.Money;

import java.util.Date;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(strict = false, name = "transaction")
public class RemoteDepositTransaction extends BaseDataContainer implements Parcelable {

    @Element(name = "fiId", required = false)
    private String mFiId;

    @Element(name = "fiCustomerId", required = false)
    private String mFiCustomerId;

    @Element(name = "id", required = false)
    private String mId;

    /**
     * Not bound to XML. build fills it from mTransactionDateString, and it stays null when that
     * string is null or empty.
     */
    private Date mTransactionDate;

    @Element(name = "displayAccountNumber", required = false)
    private String mDisplayAccountNumber;

    @Element(name = "submittedAmount", required = false)
    private Money mSubmittedAmount;

    /**
     * A primitive, so an absent numberOfChecks element leaves it at 0 rather than null.
     */
    @Element(name = "numberOfChecks", required = false)
    private int mNumberOfChecks;

    @Element(name = "reference", required = false)
    private String mReference;

    /**
     * Simple matches the element text against the enum constant names.
     */
    @Element(name = "status", required = false)
    private RemoteDepositStatus mStatus;

    @Element(name = "notes", required = false)
    private String mNotes;

    @Element(name = "channelType", required = false)
    private String mChannelType;

    /**
     * Raw ISO text of the status change time, read only by build to produce mStatusChangeDate.
     */
    @Element(name = "statusChangeDate", required = false)
    private String mStatusChangeDateString;

    private Date mStatusChangeDate;

    @Element(name = "hasImage", required = false)
    private boolean mHasImage;

    /**
     * Raw ISO text kept only for build; getTransactionDate exposes the parsed value instead.
     */
    @Element(name = "transactionDate", required = false)
    private String mTransactionDateString;

    @Element(name = "accountDescription", required = false)
    private String mAccountDescription;

    @Element(name = "transactionDescription", required = false)
    private String mTransactionDescription;

    @Element(name = "correctedAmount", required = false)
    private Money mCorrectedAmount;

    @Element(name = "adjustedAmount", required = false)
    private Money mAdjustedAmount;

    @Element(name = "currentAmount", required = false)
    private Money mCurrentAmount;

    @Element(name = "acceptedBy", required = false)
    private String mAcceptedBy;

    @Element(name = "acceptedByDescription", required = false)
    private String mAcceptedByDescription;

    public String getFiId() {
        return mFiId;
    }

    public String getFiCustomerId() {
        return mFiCustomerId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public Date getTransactionDate() {
        return mTransactionDate;
    }

    /**
     * Replaces the parsed date directly and leaves mTransactionDateString untouched, so the two
     * can disagree.
     */
    public void setTransactionDate(Date mTransactionDate) {
        this.mTransactionDate = mTransactionDate;
    }

    public String getDisplayAccountNumber() {
        return mDisplayAccountNumber;
    }

    public Money getSubmittedAmount() {
        return mSubmittedAmount;
    }

    public int getNumberOfChecks() {
        return mNumberOfChecks;
    }

    public String getReference() {
        return mReference;
    }

    public void setReference(String mReference) {
        this.mReference = mReference;
    }

    public RemoteDepositStatus getStatus() {
        return mStatus;
    }

    public void setStatus(RemoteDepositStatus mStatus) {
        this.mStatus = mStatus;
    }

    public String getNotes() {
        return mNotes;
    }

    public String getChannelType() {
        return mChannelType;
    }

    public Date getStatusChangeDate() {
        return mStatusChangeDate;
    }

    public boolean isHasImage() {
        return mHasImage;
    }

    public String getAccountDescription() {
        return mAccountDescription;
    }

    public String getTransactionDescription() {
        return mTransactionDescription;
    }

    public Money getCorrectedAmount() {
        return mCorrectedAmount;
    }

    public Money getAdjustedAmount() {
        return mAdjustedAmount;
    }

    public Money getCurrentAmount() {
        return mCurrentAmount;
    }

    public String getAcceptedBy() {
        return mAcceptedBy;
    }

    public String getAcceptedByDescription() {
        return mAcceptedByDescription;
    }

    @Commit
    private void build()
    {
        // parse the date strings into Date values
        DateTimeFormatter dateFormatter = ISODateTimeFormat.dateTimeParser();
        // TextUtils.isEmpty is true for null and for an empty string, so a missing or blank
        // element leaves the Date null instead of throwing.
        if (!TextUtils.isEmpty(mTransactionDateString))
        {
            mTransactionDate = dateFormatter.parseDateTime(mTransactionDateString).toDate();
        }

        if (!TextUtils.isEmpty(mStatusChangeDateString)) {
            mStatusChangeDate = dateFormatter.parseDateTime(mStatusChangeDateString).toDate();
        }

    }
    /**
     * Android needs this static CREATOR for a Parcelable; it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RemoteDepositTransaction> CREATOR = new Parcelable.Creator<RemoteDepositTransaction>() {
        public RemoteDepositTransaction createFromParcel(Parcel source) {
            return new RemoteDepositTransaction(source);
        }

        public RemoteDepositTransaction[] newArray(int size) {
            return new RemoteDepositTransaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mFiId);
        dest.writeString(this.mFiCustomerId);
        dest.writeString(this.mId);
        // The dates and the status go through writeSerializable, which also records null, so an
        // unparsed date comes back null.
        dest.writeSerializable(this.mTransactionDate);
        dest.writeString(this.mDisplayAccountNumber);
        // Money is written as a Parcelable together with its class name.
        dest.writeParcelable(this.mSubmittedAmount, flags);
        dest.writeInt(this.mNumberOfChecks);
        dest.writeString(this.mReference);
        dest.writeSerializable(this.mStatus);
        dest.writeString(this.mNotes);
        dest.writeString(this.mChannelType);
        dest.writeSerializable(this.mStatusChangeDate);
        // Stored as a byte, 1 for true and 0 for false, which matches the != 0 test on read.
        dest.writeByte((byte) (mHasImage ? 1 : 0));
        dest.writeString(this.mAccountDescription);
        dest.writeString(this.mTransactionDescription);
        dest.writeParcelable(this.mCorrectedAmount, flags);
        dest.writeParcelable(this.mAdjustedAmount, flags);
        dest.writeParcelable(this.mCurrentAmount, flags);
        dest.writeString(this.mAcceptedBy);
        dest.writeString(this.mAcceptedByDescription);
    }

    /**
     * Simple builds objects through this no-argument constructor, so a transaction whose XML lacks
     * a status element reports CMA_UNKNOWN rather than null.
     */
    public RemoteDepositTransaction() {
        mStatus = RemoteDepositStatus.CMA_UNKNOWN;
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. The date strings are not
     * restored, and the status is whatever was written, including null.
     */
    public RemoteDepositTransaction(Parcel source) {
        this.mFiId = source.readString();
        this.mFiCustomerId = source.readString();
        this.mId = source.readString();
        this.mTransactionDate = (Date) source.readSerializable();
        this.mDisplayAccountNumber = source.readString();
        // Money's class loader is passed so the Parcel can find the Money class when it recreates
        // the object.
        this.mSubmittedAmount = source.readParcelable(Money.class.getClassLoader());
        this.mNumberOfChecks = source.readInt();
        this.mReference = source.readString();
        this.mStatus = (RemoteDepositStatus) source.readSerializable();
        this.mNotes = source.readString();
        this.mChannelType = source.readString();
        this.mStatusChangeDate = (Date) source.readSerializable();
        this.mHasImage = source.readByte() != 0;
        this.mAccountDescription = source.readString();
        this.mTransactionDescription = source.readString();
        this.mCorrectedAmount = source.readParcelable(Money.class.getClassLoader());
        this.mAdjustedAmount = source.readParcelable(Money.class.getClassLoader());
        this.mCurrentAmount = source.readParcelable(Money.class.getClassLoader());
        this.mAcceptedBy = source.readString();
        this.mAcceptedByDescription = source.readString();
    }
}
