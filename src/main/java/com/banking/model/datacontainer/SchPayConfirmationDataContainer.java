/*
 * Holds the details of a payment confirmation as ten plain strings, filled and read through final
 * accessors; nothing is parsed or checked here.
 */
package com.banking.model.datacontainer;

/**
 * Data container for SchPayConfirmation
 */

public class SchPayConfirmationDataContainer extends BaseDataContainer {

    /**
     * Every field starts null and stays null until its setter runs, so readers must handle missing
     * values.
     */
    private String mStrDeliveryMethod;
    private String mStrPaymentIdentifier;
    private String mPaymentStatus;
    /**
     * The confirmation number is stored as a string, so leading zeros are kept.
     */
    private String mStrConfirmationNum;
    private String mStrFundingAcctIdentifier;
    private String mStrPayeeIdentifier;
    /**
     * The amount is kept as text, with its currency code in a separate field; no number parsing or
     * pairing is done.
     */
    private String mStraAmount;
    private String mStrCurrencyCode;
    /**
     * The payment date is a raw string with no format enforced.
     */
    private String mStrPaymentDate;
    private String mStrFundingMethod;

    /**
     * Builds an empty confirmation; callers fill it in through the setters.
     */
    public SchPayConfirmationDataContainer() {

    }

    /**
     * The accessors are final, so subclasses cannot change how a field is read or written.
     */
    public final String getDeliveryMethod() {
        return mStrDeliveryMethod;
    }

    /**
     * Stores the given value as is, including null.
     */
    public final void setDeliveryMethod(String mStrDeliveryMethod) {
        this.mStrDeliveryMethod = mStrDeliveryMethod;
    }

    public final String getPaymentIdentifier() {
        return mStrPaymentIdentifier;
    }

    public final void setPaymentIdentifier(String mStrPaymentIdentifier) {
        this.mStrPaymentIdentifier = mStrPaymentIdentifier;
    }

    public final String getPaymentStatus() {
        return mPaymentStatus;
    }

    public final void setPaymentStatus(String mPaymentStatus) {
        this.mPaymentStatus = mPaymentStatus;
    }

    public final String getConfirmationNum() {
        return mStrConfirmationNum;
    }

    public final void setConfirmationNum(String mStrConfirmationNum) {
        this.mStrConfirmationNum = mStrConfirmationNum;
    }

    public final String getFundingAcctIdentifier() {
        return mStrFundingAcctIdentifier;
    }

    public final void setFundingAcctIdentifier(String mStrFundingAcctIdentifier) {
        this.mStrFundingAcctIdentifier = mStrFundingAcctIdentifier;
    }

    public final String getPayeeIdentifier() {
        return mStrPayeeIdentifier;
    }

    public final void setPayeeIdentifier(String mStrPayeeIdentifier) {
        this.mStrPayeeIdentifier = mStrPayeeIdentifier;
    }

    public final String getAmount() {
        return mStraAmount;
    }

    public final void setAmount(String mStraAmount) {
        this.mStraAmount = mStraAmount;
    }

    public final String getCurrencyCode() {
        return mStrCurrencyCode;
    }

    public final void setCurrencyCode(String mStrCurrencyCode) {
        this.mStrCurrencyCode = mStrCurrencyCode;
    }

    public final String getPaymentDate() {
        return mStrPaymentDate;
    }

    public final void setPaymentDate(String mStrPaymentDate) {
        this.mStrPaymentDate = mStrPaymentDate;
    }

    public final String getFundingMethod() {
        return mStrFundingMethod;
    }

    public final void setFundingMethod(String mStrFundingMethod) {
        this.mStrFundingMethod = mStrFundingMethod;
    }

}
