/*
 * Holds one transaction as strings and moves it to and from a Wearable DataMap, in the same way
 * WearBalance does for balances. The DataMap constructor reads nine keys, and putToDataMap writes
 * the same nine, so a transaction survives a round trip unchanged. Every value, including amounts,
 * dates, the pending flag and the credit flag, stays a String with no parsing or checking.
 */
package com.banking.datacontainers;

import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;

public class WearTransaction implements  Serializable {

    private String mAmount;
    private String mId;
    private String mAccountNumber;
    private String mTransactionType;
    private String mDescription;
    private String mPending;
    private String mEffectiveDate;
    private String mTransactionDate;
    private String mCredit;

    /**
     * The keys are snake_case, unlike WearBalance's camelCase keys; both classes use "id", so a
     * transaction and a balance must not share one DataMap.
     */
    public static final String WEAR_TRANSACTION_ID = "id";
    public static final String WEAR_TRANSACTION_ACCOUNT_NUMBER = "account_number";
    public static final String WEAR_TRANSACTION_TRANSACTION_TYPE = "transaction_type";
    public static final String WEAR_TRANSACTION_AMOUNT = "amount";
    public static final String WEAR_TRANSACTION_DESCRIPTION = "description";
    public static final String WEAR_TRANSACTION_PENDING = "pending";
    public static final String WEAR_TRANSACTION_EFFECTIVE_DATE = "effective_date";
    public static final String WEAR_TRANSACTION_DATE = "transaction_date";
    public static final String WEAR_TRANSACTION_CREDIT = "credit";

    /**
     * The parameter order puts the amount first and the id second, which differs from the key
     * constant order above; the DataMap constructor follows this parameter order.
     */
    public WearTransaction(String mAmount, String mId, String mAccountNumber, String mTransactionType, String mDescription, String mPending, String mEffectiveDate, String mTransactionDate, String mCredit) {
        this.mAmount = mAmount;
        this.mId = mId;
        this.mAccountNumber = mAccountNumber;
        this.mTransactionType = mTransactionType;
        this.mDescription = mDescription;
        this.mPending = mPending;
        this.mEffectiveDate = mEffectiveDate;
        this.mTransactionDate = mTransactionDate;
        this.mCredit = mCredit;
    }

    public String getmAmount() {
        return mAmount;
    }

    public String getmId() {
        return mId;
    }

    public String getmAccountNumber() {
        return mAccountNumber;
    }

    public String getmTransactionType() {
        return mTransactionType;
    }

    public String getmDescription() {
        return mDescription;
    }

    public String getmPending() {
        return mPending;
    }

    public String getmEffectiveDate() {
        return mEffectiveDate;
    }

    public String getmTransactionDate() {
        return mTransactionDate;
    }
    public String getmCredit() {
        return mCredit;
    }

    /**
     * Each key is read in the main constructor's parameter order, so amount comes first;
     * reordering here without matching the constructor would put values into the wrong fields.
     */
    public WearTransaction(DataMap wearTransaction) {
        this(wearTransaction.getString(WEAR_TRANSACTION_AMOUNT),
                wearTransaction.getString(WEAR_TRANSACTION_ID),
                wearTransaction.getString(WEAR_TRANSACTION_ACCOUNT_NUMBER),
                wearTransaction.getString(WEAR_TRANSACTION_TRANSACTION_TYPE),
                wearTransaction.getString(WEAR_TRANSACTION_DESCRIPTION),
                wearTransaction.getString(WEAR_TRANSACTION_PENDING),
                wearTransaction.getString(WEAR_TRANSACTION_EFFECTIVE_DATE),
                wearTransaction.getString(WEAR_TRANSACTION_DATE),
                wearTransaction.getString(WEAR_TRANSACTION_CREDIT) );
    }

    /**
     * Writes all nine fields into the caller's map and returns that same map for chaining; reading
     * it back through the DataMap constructor restores the same values.
     */
    public DataMap putToDataMap(DataMap wearTransaction) {
        wearTransaction.putString(WEAR_TRANSACTION_AMOUNT, mAmount);
        wearTransaction.putString(WEAR_TRANSACTION_ID, mId);
        wearTransaction.putString(WEAR_TRANSACTION_ACCOUNT_NUMBER, mAccountNumber);
        wearTransaction.putString(WEAR_TRANSACTION_TRANSACTION_TYPE, mTransactionType);
        wearTransaction.putString(WEAR_TRANSACTION_DESCRIPTION, mDescription);
        wearTransaction.putString(WEAR_TRANSACTION_PENDING, mPending);
        wearTransaction.putString(WEAR_TRANSACTION_EFFECTIVE_DATE, mEffectiveDate);
        wearTransaction.putString(WEAR_TRANSACTION_DATE, mTransactionDate);
        wearTransaction.putString(WEAR_TRANSACTION_CREDIT, mCredit);
        return wearTransaction;
    }
}
