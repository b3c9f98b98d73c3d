/*
 * Carries a bill-pay account number, a status code and an e-bill enrollment container between
 * Android components as a Parcelable. Only the account number and the status code go through the
 * parcel. The enrollment container is left out, so an object rebuilt by CREATOR has a null
 * container and getEnrollmentStatus returns an empty string.
 */
package com.banking.billpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.model.datacontainer.billpay.EBillEnrollmentDataContainer;

public class BillPayEBillEnrollmentData implements Parcelable {

    public int statusCode = 0;
    public String accountNumber = "";
    public EBillEnrollmentDataContainer enrollmentData;

    public static final Parcelable.Creator<BillPayEBillEnrollmentData> CREATOR = new Parcelable.Creator<BillPayEBillEnrollmentData>() {
        public BillPayEBillEnrollmentData createFromParcel(Parcel parcel) {

            return new BillPayEBillEnrollmentData(parcel);
        }


        public BillPayEBillEnrollmentData[] newArray(int size) {

            return new BillPayEBillEnrollmentData[size];

        }
    };

    /**
     * Reads must follow the order writeToParcel writes: the string first, then the int.
     */
    private BillPayEBillEnrollmentData(Parcel parcel) {

        accountNumber = parcel.readString();

        statusCode = parcel.readInt();
    }

    /**
     * statusCode keeps its default of 0 with this constructor.
     */
    public BillPayEBillEnrollmentData(String account, EBillEnrollmentDataContainer eBillEnrollmentData) {

        this.accountNumber = account;

        this.enrollmentData = eBillEnrollmentData;
    }

    /**
     * Returns the status from the container's inner enrollment data, or "" when the container or
     * that inner data is null.
     */
    public final String getEnrollmentStatus() {

        String retVal = "";

        if (enrollmentData != null && enrollmentData.getEBillEnrollmentData() != null) {
            retVal = enrollmentData.getEBillEnrollmentData().getStatus();
        }

        return retVal;
    }

    /**
     * The write order here fixes the read order in the parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(accountNumber);
        parcel.writeInt(statusCode);
    }

    public int describeContents() {
        return 0;
    }
}
