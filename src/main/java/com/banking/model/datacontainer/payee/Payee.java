/*
 * Holds one payee record read from XML through Simple XML annotations and passed between Android
 * components as a Parcelable. Every mapped element is optional and the root is non-strict, so
 * absent elements leave fields null or false and unknown elements are ignored. Getters turn raw
 * strings into enums with fallbacks, and choose the nickname over the name for display. The
 * recurring and automatic payment setters keep those two settings from coexisting. writeToParcel
 * and the Parcel constructor must list fields in the same order, because parcel reads are
 * positional.
 */
package com.banking.model.datacontainer.payee;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.common.Address;
import com.banking.model.datacontainer.common.Money;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * A Java Data Bean Representing a Payee object
 */
@Root(name = "Payee", strict = false)
@NamespaceList (@Namespace(reference = "http://www.intuit.com/payment/cdm/v1"))
public class Payee extends BaseDataContainer implements Parcelable, Comparable<Payee> {

	private static final String TAG = "Payee";

	// Sole input to equals and hashCode: two payees with the same id are equal whatever their
	// other fields hold.
	@Element(name = "id", required = false)
	private String mId;

	@Element(name = "revision", required = false)
	private String mRevision;

	@Element(name = "name", required = false)
	private String mName;

	@Element(name = "nickname", required = false)
	private String mNickname;

	@Element(name = "accountNumber", required = false)
	private String mAccountNumber;

	@Element(name = "address", required = false)
	private Address mAddress;

	@Element(name = "phoneNumber", required = false)
	private PhoneNumber mPhoneNumber;

	@Element(name = "emailAddress", required = false)
	private EmailAddress mEmailAddress;

	@Element(name = "status", required = false)
	private String mStatus;

	@Element(name = "categoryId", required = false)
	private String mCategoryId;

	@Element(name = "categoryName", required = false)
	private String mCategoryName;

	@Element(name = "merchantId", required = false)
	private String mMerchantId;

	// Lead days and cutoff time stay as the raw element text; this class never parses them into
	// numbers or times.
	@Element(name = "leadDays", required = false)
	private String mLeadDays;

	@Element(name = "cutoffTime", required = false)
	private String mCutOffTime;

	@Element(name = "lastPaidAmount", required = false)
	private Money mLastPaymentAmount;

	@Element(name = "lastPaidDate", required = false)
	private String mLastPaymentDate;

	// Primitive booleans stay false when their element is absent from the XML.
	@Element(name = "hidden", required = false)
	private boolean mIsHidden;

	@Element(name = "supportExpeditedPayment", required = false)
	private boolean mSupportExpeditedPayment;

	@Element(name = "payeeType", required = false)
	private String mType;

	@Element(name = "defaultDeliveryMethod", required = false)
	private String mDeliveryMethod;

	@Element(name = "eBillStatus", required = false)
	private String mEBillStatus;

	@Element(name = "eBillMessage", required = false)
	private String mEBillMessage;

	@Element(name = "eBillEditable", required = false)
	private boolean mIsEBillEditable;

	// After either payment setter runs with a non-null value, at most one of this and
	// mAutomaticPayment is non-null; XML reading and unparcelling assign both fields directly
	// without that rule.
	@Element(name = "recurringPayment", required = false)
	private RecurringPayment mRecurringPayment = null;

	@Element(name = "automaticPayment", required = false)
	private AutomaticPayment mAutomaticPayment = null;

	// Neither field carries an Element annotation, so XML reading never fills them; of the two,
	// only mSchedulePayment is written to the parcel.
	private String mFundingAccountId = null;
	private boolean mSchedulePayment = false;

	// Constant names must match the delivery method text exactly, since getDeliveryMethod uses
	// valueOf; UNKNOWN is the result for absent or unmatched text.
	public enum DeliveryMethod {
		STANDARD_ELECTRONIC,
		DIRECT_CHECK, 
		TRUST_CHECK, 
		EXPEDITED_ELECTRONIC,
		OVERNIGHT_CHECK, 
		CARD, 
		REMITTANCE_DIRECT_CHECK, 
		REMITTANCE_TRUST_CHECK, 
		UNKNOWN;
	}

	// getPayeeType returns the raw string, not this enum.
	public enum PayeeType {
		MANAGED,
		UNMANAGED, 
		CONVENIENCE_FEE, 
		UNKNOWN;
	}

	// getEBillStatus matches the raw eBillStatus text against these names exactly; NOT_AVAILABLE
	// is also its result for empty or unmatched text.
	public enum EBillStatus {

		ACTIVE,
		ENROLLMENT_PENDING, 
		BILLS_AVAILABLE, 
		UNENROLLMENT_FAILED, 
		UNENROLLMENT_PENDING, 
		ENROLLMENT_FAILED,
		NOT_AVAILABLE;

	}

	// Maps the nested phoneNumber element; it parcels type and then number, and its Parcel
	// constructor reads them back in that order.
	private static class PhoneNumber implements Parcelable {

		public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
			@Override
			public final PhoneNumber createFromParcel(Parcel in) {
				return new PhoneNumber(in);
			}

			@Override
			public final PhoneNumber[] newArray(int size) {
				return new PhoneNumber[size];
			}
		};

		@Element(name = "type", required = false)
		private String mType;

		@Element(name = "number", required = false)
		private String mNumber;

		public PhoneNumber() {
		}

		private PhoneNumber(Parcel in) {
			mType = in.readString();
			mNumber = in.readString();
		}

		public String getType() {
			return mType;
		}

		public String getNumber() {
			return mNumber;
		}

		/**
		 * Just a Setter
		 */
		public void setNumber(final String phone) {
			mNumber = phone;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mType);
			dest.writeString(mNumber);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	// Maps the nested emailAddress element, whose inner element is named Address with a capital A.
	private static class EmailAddress implements Parcelable {

		public static final Parcelable.Creator<EmailAddress> CREATOR = new Parcelable.Creator<EmailAddress>() {
			@Override
			public final EmailAddress createFromParcel(Parcel in) {
				return new EmailAddress(in);
			}

			@Override
			public final EmailAddress[] newArray(int size) {
				return new EmailAddress[size];
			}
		};

		@Element(name = "Address", required = false)
		private String mAddress;

		public EmailAddress() {
		}

		private EmailAddress(Parcel in) {
			mAddress = in.readString();
		}

		public String getAddress() {
			return mAddress;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mAddress);
		}

		@Override
		public int describeContents() {
			return 0;
		}

	}

	/**
	 * Constructor
	 */
	public Payee() {

	}

	// ================================================================
	// Public APIs

	public final String getPayeeId() {
		return mId;
	}

	// Returns the nickname when it is non-null and non-empty, otherwise the name, which may itself
	// be null; for example, nickname "" with name "Water" gives "Water".
	public final String getPayeeName() {
		if (!TextUtils.isEmpty(mNickname)) {
			return mNickname;
		} else {
			return mName;
		}
	}

	public final String getPayeeNickName() {
		return mNickname;
	}

	public final String getPayeeAccNumber() {
		return mAccountNumber;
	}

	public final String getPayeeStatus() {
		return mStatus;
	}

	// Returns the stored name without nickname substitution, so an edit starts from the underlying
	// value rather than the display value.
	public final String getPayeeNameForEditing() {
		return mName;
	}

	public final void setAccountNumber(String acctNumber) {
		mAccountNumber = acctNumber;
	}

	public final void setPayeeName(String name) {
		mName = name;
	}

	public final void setPayeeNickName(String nickName) {
		mNickname = nickName;
	}

	public final void setPayeeAddress(final Address address) {
		mAddress = address;
	}

	/**
	 * Just a Setter
	 */
	public final void setPayeePhoneNumber(final String phone) {
		// Creates the holder on first use; its type then stays null, because only the number has a
		// setter.
		if (mPhoneNumber == null) {
			mPhoneNumber = new PhoneNumber();
		}
		mPhoneNumber.setNumber(phone);
	}

	public final String getBPFundingAcc() {
		return mFundingAccountId;
	}

	public final String getLeadDays() {
		return mLeadDays;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		// Null both when no phoneNumber element was mapped and when that element had no number.
		if (null!=mPhoneNumber)
			return mPhoneNumber.getNumber();
		else
			return null;
	}

	public Address getAddress() {
		return mAddress;
	}

	public final String getCutOffTime() {
		return mCutOffTime;
	}

	// Returns an empty string instead of null when no lastPaidAmount element was mapped.
	public final String getLastPaymentAmount() {
		if (mLastPaymentAmount != null) {
			return mLastPaymentAmount.getAmount();
		}
		return "";
	}

	public final String getLastPaymentDate() {
		return mLastPaymentDate;
	}

	// Same rule as getPayeeName; compareTo orders payees by this value.
	public final String getPayeeDisplayName() {
		if (!TextUtils.isEmpty(mNickname)) {
			return mNickname;
		} else {
			return mName;
		}
	}

	// True for any non-empty text, including text that getDeliveryMethod would still map to
	// UNKNOWN.
	public final boolean hasDeliveryMethod() {
		return !TextUtils.isEmpty(mDeliveryMethod);
	}

	// valueOf is case-sensitive: "CARD" yields CARD, while "card" or an unlisted name throws
	// IllegalArgumentException, which is caught so dm keeps UNKNOWN.
	public final DeliveryMethod getDeliveryMethod() {
		DeliveryMethod dm = DeliveryMethod.UNKNOWN;
		try {
			if (mDeliveryMethod != null) {
				dm = DeliveryMethod.valueOf(mDeliveryMethod);
			}
		} catch (IllegalArgumentException ex) {
			DeviceUtils.checkLogEnabled();
		}
		return dm;
	}

	public EBillStatus getEBillStatus() {

		// Null, empty and unmatched text all leave this default in place.
		EBillStatus eBillStatus = EBillStatus.NOT_AVAILABLE;
		try {
			if (!TextUtils.isEmpty(mEBillStatus)) {
				eBillStatus = EBillStatus.valueOf(mEBillStatus);
			}
		} catch (IllegalArgumentException ex) {
			DeviceUtils.checkLogEnabled();
		}
		return eBillStatus;
	}

	public boolean isEbillEditable() {
		return mIsEBillEditable;
	}

	public RecurringPayment getRecurringPayment() {
		return mRecurringPayment;
	}

	public AutomaticPayment getAutomaticPayment() {
		return mAutomaticPayment;
	}

	public boolean isHidden() {
		return mIsHidden;
	}

	public String getPayeeType() {
		return mType;
	}

	public boolean isSchedulePayment() {
		return mSchedulePayment;
	}

	public void setSchedulePayment(final boolean schedulePayment) {
		mSchedulePayment = schedulePayment;
	}

	// A non-null recurring payment clears the automatic one; passing null clears only this field
	// and leaves any automatic payment as it was.
	public void setRecurringPayment(RecurringPayment recurringPayment) {
		mRecurringPayment = recurringPayment;

		if (mRecurringPayment != null) {
			// Reset AutomaticPayment
			mAutomaticPayment = null;
		}
	}

	// Mirror of setRecurringPayment: a non-null value clears the recurring payment, while null
	// clears only this field.
	public void setAutomaticPayment(AutomaticPayment automaticPayment) {
		mAutomaticPayment = automaticPayment;

		if (mAutomaticPayment != null) {
			// Reset RecurringPayment
			mRecurringPayment = null;
		}
	}

	// =============================================================================

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Payee)) {
			return false;
		}

		// A payee without an id equals only itself; equality and hashCode both go through mId.
		final Payee payee = (Payee) o;
		return payee == this || (mId != null && mId.equals(payee.mId));
	}
	
	@Override
	public int hashCode() {
		// A null id hashes to 0, which agrees with equals, where such a payee equals only itself.
		return mId == null ? 0 : mId.hashCode();
	}
	
	@Override
	public int compareTo( Payee payeeToCompare )
	{
		// Orders by display name ignoring case, so "apple" sorts before "Bank"; if either display
		// name is null the pair compares as 0, so a nameless payee ties with every other payee.
		if (getPayeeDisplayName() != null && payeeToCompare.getPayeeDisplayName() != null) {
			return getPayeeDisplayName().compareToIgnoreCase(payeeToCompare.getPayeeDisplayName());
		} else {
			return 0;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This write order is the parcel format: the Parcel constructor reads positionally, so
		// adding, removing or reordering a field means changing both methods together.
		dest.writeString(mId);
		dest.writeString(mRevision);
		dest.writeString(mName);
		dest.writeString(mNickname);
		dest.writeString(mAccountNumber);
		// writeValue records a type marker ahead of the object, so a null nested object comes back
		// as null.
		dest.writeValue(mAddress);
		dest.writeValue(mPhoneNumber);
		dest.writeValue(mEmailAddress);

		dest.writeString(mStatus);
		dest.writeString(mCategoryId);
		dest.writeString(mCategoryName);
		dest.writeString(mMerchantId);
		dest.writeString(mLeadDays);
		dest.writeString(mCutOffTime);

		dest.writeValue(mLastPaymentAmount);
		dest.writeString(mLastPaymentDate);

		// Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
		// byte.
		dest.writeByte((byte) (mIsHidden ? 1 : 0));
		dest.writeByte((byte) (mSupportExpeditedPayment ? 1 : 0));
		dest.writeString(mType);
		dest.writeString(mDeliveryMethod);
		dest.writeString(mEBillStatus);
		dest.writeString(mEBillMessage);
		dest.writeByte((byte) (mIsEBillEditable ? 1 : 0));

		dest.writeValue(mRecurringPayment);
		dest.writeValue(mAutomaticPayment);
		dest.writeByte((byte) (mSchedulePayment ? 1 : 0));
	}

	private Payee(Parcel in) {
		mId = in.readString();
		mRevision = in.readString();
		mName = in.readString();
		mNickname = in.readString();
		mAccountNumber = in.readString();

		// Each nested object is read with its own class's loader so readValue can find that
		// class's CREATOR.
		mAddress = (Address) in.readValue(Address.class.getClassLoader());
		mPhoneNumber = (PhoneNumber) in.readValue(PhoneNumber.class
				.getClassLoader());
		mEmailAddress = (EmailAddress) in.readValue(EmailAddress.class
				.getClassLoader());

		mStatus = in.readString();
		mCategoryId = in.readString();
		mCategoryName = in.readString();
		mMerchantId = in.readString();
		mLeadDays = in.readString();
		mCutOffTime = in.readString();

		mLastPaymentAmount = (Money) in.readValue(Money.class
				.getClassLoader());
		mLastPaymentDate = in.readString();

		mIsHidden = (byte) in.readByte() != 0;
		mSupportExpeditedPayment = (byte) in.readByte() != 0;
		mType = in.readString();
		mDeliveryMethod = in.readString();

		mEBillStatus = in.readString();
		mEBillMessage = in.readString();
		mIsEBillEditable = (byte) in.readByte() != 0;

		mRecurringPayment = (RecurringPayment) in
				.readValue(RecurringPayment.class.getClassLoader());

		mAutomaticPayment = (AutomaticPayment) in
				.readValue(AutomaticPayment.class.getClassLoader());
		mSchedulePayment = (byte) in.readByte() != 0;
	}

	// Rebuilds Payee instances from a parcel through the private Parcel constructor.
	public static final Parcelable.Creator<Payee> CREATOR = new Parcelable.Creator<Payee>() {
		@Override
		public final Payee createFromParcel(Parcel in) {
			return new Payee(in);
		}
		
		@Override
		public final Payee[] newArray(int size) {
			return new Payee[size];
		}
	};

}
