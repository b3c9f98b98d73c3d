/*
 * Holds one bill read from namespaced XML: its ids, payee, dates kept as strings, three Money
 * amounts and a list of Payment entries. It can be passed between Android components as a
 * Parcelable, and the private Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. compareTo orders bills by parsed ISO due date and then by the
 * displayed payee name, and getPayeeName prefers the nickname to the plain name.
 */
package com.banking.model.datacontainer.eBill;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.common.Money;
import com.banking.model.datacontainer.schedulepayment.Payment;
import com.banking.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Bill", strict = false)
public class EBill extends BaseDataContainer implements Parcelable, Comparable<EBill> {
    @Element(required = false, name = "id")
    private String mBillId;
    @Element(required = false, name = "revision")
    private String mRevision;
    @Element(required = false, name = "payeeId")
    private String mPayeeId;

    /**
     * The payee name without the customer's nickname for the payee.
     * Use: {@link EBill#getPayeeName}
     */
    @Element(required = false, name = "payeeName")
    private String mPayeeName = "";

    /**
     * A null or empty nickname makes getPayeeName fall back to mPayeeName.
     */
    @Element(required = false, name = "payeeNickname")
    private String mPayeeNickName;
    @Element(required = false, name = "status")
    private String mPaymentStatus;
    @Element(required = false, name = "dueDate")
    private String mDueDate;
    @Element(required = false, name = "statementDate")
    private String mStatementDate;
    @Element(required = false, name = "viewDate")
    private String mViewDate;
    /**
     * The element name is matched literally, so it has to match the spelling used in the incoming
     * XML.
     */
    @Element(required = false, name = "recievedDate")
    private String mReceivedDate;

    @Element(name = "dueAmount", required = false)
    private Money mDueAmountMoney;
    @Element(name = "minDueAmount", required = false)
    private Money mMinDueAmountMoney;
    @Element(name = "balanceAmount", required = false)
    private Money mBalanceAmountMoney;

    /**
     * Payment elements sit directly under Bill with no wrapper. The list starts empty so the
     * Parcel constructor can append to it.
     */
    @ElementList(entry = "payment", required = false, inline = true)
    private List<Payment> mPayments = new ArrayList<>();


    public EBill() {
        super();
    }

    /**
     * Reads values in the same order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    private EBill(Parcel source) {
        super();
        mBillId = source.readString();
        mRevision = source.readString();
        mPayeeId = source.readString();
        mPayeeName = source.readString();
        mPayeeNickName = source.readString();
        mPaymentStatus = source.readString();
        mDueDate = source.readString();
        mStatementDate = source.readString();
        mViewDate = source.readString();
        mReceivedDate = source.readString();
        // readValue with Money's class loader restores what writeValue wrote, including null for
        // an amount that was missing.
        mDueAmountMoney = (Money) source.readValue(Money.class.getClassLoader());
        mMinDueAmountMoney = (Money) source.readValue(Money.class.getClassLoader());
        mBalanceAmountMoney = (Money) source.readValue(Money.class.getClassLoader());
        // writeToParcel always writes an array, possibly empty, so this check only covers a null
        // read back from the Parcel.
        Parcelable[] parcelables = source.readParcelableArray(Payment.class.getClassLoader());
        if (parcelables != null) {
            for (int i = 0; i < parcelables.length; i++) {
                mPayments.add((Payment) parcelables[i]);
            }
        }

    }


    public String getBillId() {
        return mBillId;
    }

    public String getRevision() {
        return mRevision;
    }

    public String getDueDate() {
        return mDueDate;
    }

    public String getReceivedDate() {
        return mReceivedDate;
    }

    public String getStatementDate() {
        return mStatementDate;
    }

    /**
     * This getter and the next two need the matching amount element to have been present; if the
     * Money field is null, the call fails with a NullPointerException.
     */
    public String getMinDueAmount() {
        return mMinDueAmountMoney.getAmount();
    }

    public String getDueAmount() {
        return mDueAmountMoney.getAmount();
    }

    public String getBalanceAmount() {
        return mBalanceAmountMoney.getAmount();
    }

    public String getPayeeId() {
        return mPayeeId;
    }

    /**
     * Gets payee nick name if present else gets the payee name
     *
     * @return payee name
     */
    public String getPayeeName() {
        // TextUtils.isEmpty treats null and "" alike, so a nickname of "" returns the plain payee
        // name.
        if (!TextUtils.isEmpty(mPayeeNickName)) {
            return mPayeeNickName;
        }
        return mPayeeName;
    }


    public List<Payment> getPayments() {
        return mPayments;
    }

    public String getPaymentStatus() {
        return mPaymentStatus;
    }

    public void setBillId(String billId) {
        mBillId = billId;
    }

    public void setRevision(String revision) {
        mRevision = revision;
    }

    public void setPaymentStatus(String statusChange) {
        mPaymentStatus = statusChange;
    }

    @Override
    public int compareTo(EBill o) {
        // Due dates decide first; when parseIsoDate returns null for either bill, the result stays
        // 0 and payee names decide. For example, two bills due on the same day with payees "b" and
        // "A" compare positive, so "A" sorts first. If either name is null the bills count as
        // equal.
        int result = 0;
        if (DateUtils.parseIsoDate(this.mDueDate) != null && DateUtils.parseIsoDate(o.mDueDate) != null) {
            result = DateUtils.parseIsoDate(this.mDueDate).compareTo(DateUtils.parseIsoDate(o.mDueDate));
        }
        if (result == 0 && getPayeeName() != null && o.getPayeeName() != null) {
            result = getPayeeName().compareToIgnoreCase(o.getPayeeName());
        }
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBillId);
        dest.writeString(mRevision);
        dest.writeString(mPayeeId);
        dest.writeString(mPayeeName);
        dest.writeString(mPayeeNickName);
        dest.writeString(mPaymentStatus);
        dest.writeString(mDueDate);
        dest.writeString(mStatementDate);
        dest.writeString(mViewDate);
        dest.writeString(mReceivedDate);
        dest.writeValue(mDueAmountMoney);
        dest.writeValue(mMinDueAmountMoney);
        dest.writeValue(mBalanceAmountMoney);
        // The array is sized to the list, so a bill with no payments writes a zero-length array.
        Parcelable[] parcelables = new Parcelable[mPayments.size()];
        mPayments.toArray(parcelables);
        dest.writeParcelableArray(parcelables, flags);


    }

    /**
     * Android looks up this public static CREATOR field to rebuild bills from a Parcel; newArray
     * allocates typed arrays for bulk reads.
     */
    public static final Parcelable.Creator<EBill> CREATOR = new Parcelable.Creator<EBill>() {
        @Override
        public EBill createFromParcel(Parcel source) {
            return new EBill(source);
        }

        @Override
        public EBill[] newArray(int size) {
            return new EBill[size];
        }
    };
}
