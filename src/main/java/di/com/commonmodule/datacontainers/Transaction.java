/*
 * Holds one account transaction as nine string fields and copies them to and from a Wearable
 * DataMap under fixed keys. The DataMap constructor reads each key and hands the values to the
 * nine-argument constructor, while putToDataMap writes the same nine keys back, so a map written
 * by one instance rebuilds an equal set of fields in another. The class is also Serializable, and
 * toString shows only the id, account number and transaction date.
 */
package di.com.commonmodule.datacontainers;

import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;

public class Transaction implements Serializable{

    /**
     * Every field stays null until a setter runs.
     */
    public Transaction() {
        //empty constructor
    }

    /**
     * Parameter order must match the argument order in the DataMap constructor, because all nine
     * parameters are strings and a swap would still compile while filling the wrong fields.
     */
    public Transaction(String mId, String mAccountNumber, String mDescription, String mTransactionDate,
                       String mEffectiveDate, String mAmount, String mTransactionType,
                       String mPending, String mCredit) {
        this.mId = mId;
        this.mAccountNumber = mAccountNumber;
        this.mDescription = mDescription;
        this.mTransactionDate = mTransactionDate;
        this.mEffectiveDate = mEffectiveDate;
        this.mAmount = mAmount;
        this.mTransactionType = mTransactionType;
        this.mPending = mPending;
        this.mCredit = mCredit;
    }

    /**
     * The same keys are used for reading and writing, so the two sides of a transfer must agree on
     * each one or that field will not come back.
     */
    private static final String ID_KEY = "id";
    private static final String ACC_NUM_KEY = "account_number";
    private static final String DESC_KEY = "description";
    private static final String TRANS_DATE_KEY = "transaction_date";
    private static final String EFFECTIVE_DATE_KEY = "effective_date";
    private static final String AMOUNT_KEY = "amount";
    private static final String TRANSACTION_TYPE_KEY = "transaction_type";
    private static final String PENDING_KEY = "pending";
    private static final String CREDIT_KEY = "credit";


    private String mId;
    private String mAccountNumber;
    private String mDescription;
    private String mTransactionDate;
    private String mEffectiveDate;
    private String mAmount;
    private String mTransactionType;
    /**
     * Pending and credit are kept as raw strings, and isPending and isCredit return them unparsed,
     * so callers must interpret values such as "true" themselves.
     */
    private String mPending;
    private String mCredit;

    public String getId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAccountNumber() {
        return mAccountNumber;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getTransactionDate() {
        return mTransactionDate;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setAccountNumber(String accountNumber) {
        mAccountNumber = accountNumber;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setTransactionDate(String transactionDate) {
        mTransactionDate = transactionDate;
    }

    public String getEffectiveDate() {
        return mEffectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        mEffectiveDate = effectiveDate;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public void setTransactionType(String transactionType) {
        mTransactionType = transactionType;
    }

    public String isPending() {
        return mPending;
    }

    public void setPending(String pending) {
        mPending = pending;
    }

    public String isCredit() {
        return mCredit;
    }

    public void setCredit(String credit) {
        mCredit = credit;
    }

    @Override
    public String toString(){
        // Fields that are unset are appended as the text "null", e.g. id 7 and account 42 with no
        // date gives "Id:7,Account number:42,Date:null".
        return new StringBuffer().append("Id:").append(mId).append(",").append("Account number:")
                .append(mAccountNumber).append(",").append("Date:").append(mTransactionDate).toString();
    }
    /**
     * Each getString call follows the constructor's parameter order, so the description ends up in
     * mDescription and not in a neighbouring string field.
     */
    public Transaction(DataMap inputMap) {
        this(inputMap.getString(ID_KEY),inputMap.getString(ACC_NUM_KEY),inputMap.getString(DESC_KEY),
                inputMap.getString(TRANS_DATE_KEY),inputMap.getString(EFFECTIVE_DATE_KEY),inputMap.getString(AMOUNT_KEY),
                inputMap.getString(TRANSACTION_TYPE_KEY),
                inputMap.getString(PENDING_KEY),
                inputMap.getString(CREDIT_KEY));
    }

    /**
     * Fills and returns the caller's map so calls can chain, and writes all nine keys even when a
     * field is null.
     */
    public DataMap putToDataMap(DataMap inputMap) {
        inputMap.putString(ID_KEY, mId);
        inputMap.putString(ACC_NUM_KEY, mAccountNumber);
        inputMap.putString(DESC_KEY, mDescription);
        inputMap.putString(TRANS_DATE_KEY, mTransactionDate);
        inputMap.putString(EFFECTIVE_DATE_KEY, mEffectiveDate);
        inputMap.putString(AMOUNT_KEY, mAmount);
        inputMap.putString(TRANSACTION_TYPE_KEY, mTransactionType);
        inputMap.putString(PENDING_KEY, mPending);
        inputMap.putString(CREDIT_KEY, mCredit);
        return inputMap;
    }

}
