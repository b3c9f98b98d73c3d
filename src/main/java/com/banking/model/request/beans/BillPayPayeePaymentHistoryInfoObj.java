/*
 * Request bean for a payee's payment history that is both parcelable and mapped by Simple XML to a
 * PaymentQuery document. The payee id is written as an Id element nested under filter and
 * payeeIdList. It is also appended to the parcel after the fields that BillPayBaseInfoObj writes.
 */
package com.banking.model.request.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Rquest bean class to query the payment history of a BillPay Payee.
 *
 */
@NamespaceList({@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")})
@Root(name="PaymentQuery", strict = false)
public class BillPayPayeePaymentHistoryInfoObj extends BillPayBaseInfoObj
{

    @Element(name = "Id", required = false)
    @Path(value = "filter/payeeIdList")
    private String mPayeeId = null;

    public BillPayPayeePaymentHistoryInfoObj()
    {
        super();
        setRequestType(BaseRequestCreator.REQUEST_BILL_PAY_PAYEE_HISTORY);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    // super(parcel) consumes the base fields and the priority first, so the payee id is read last,
    // mirroring writeToParcel. The request type comes from the parcel rather than from the default
    // constructor.
    public BillPayPayeePaymentHistoryInfoObj(Parcel parcel)
    {
        super(parcel);
        mPayeeId = parcel.readString();
    }

    public String getPayeeId()
    {
        return mPayeeId;
    }

    public void setPayeeId(String payeeId)
    {
        this.mPayeeId = payeeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(mPayeeId);
    }

    // Lets an instance passed through a Parcel come back as this class with its payee id, rather
    // than as the parent type.
    public static final Parcelable.Creator<BillPayPayeePaymentHistoryInfoObj> CREATOR = new Parcelable.Creator<BillPayPayeePaymentHistoryInfoObj>() {
        @Override
        public BillPayPayeePaymentHistoryInfoObj createFromParcel(Parcel source)
        {
            return new BillPayPayeePaymentHistoryInfoObj(source);
        }

        @Override
        public BillPayPayeePaymentHistoryInfoObj[] newArray(int size)
        {
            return new BillPayPayeePaymentHistoryInfoObj[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

}
