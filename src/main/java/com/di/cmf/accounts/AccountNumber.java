package com.di.cmf.accounts;

/**
 * Represents the different representations of account number.
 */
public final class AccountNumber {

    /** Original representation in host systems. Should not be shown to user. */
    final String mHostValue;

    /** Masked representation for display, for ex. ****1234. Can be shown in UI. */
    final String mDisplayValue;

    /** Corresponding account number in external Bill Pay systems. */
    final String mBillPayValue;

    /** Corresponding account number in external Account Aggregation systems. */
    final String mPfmValue;

    /** Corresponding card number in external card management systems. */
    final String mPlasticCardValue;

    /** Corresponding account number in external Remote Deposit systems. */
    final String mRdcAccountValue;

    /**
     * Held apart from mHostValue. The constructor never derives one from the other.
     */
    final String mRawHostValue;

    /**
     * Values are stored exactly as given. No masking happens here, so mDisplayValue is masked only
     * if the caller passes it already masked.
     */
    public AccountNumber(String hostValue, String displayValue, String billPayValue, String pfmValue, String plasticCardValue, String rdcAccountValue, String rawHostValue) {
        this.mHostValue = hostValue;
        this.mDisplayValue = displayValue;
        this.mBillPayValue = billPayValue;
        this.mPfmValue = pfmValue;
        this.mPlasticCardValue = plasticCardValue;
        this.mRdcAccountValue = rdcAccountValue;
        this.mRawHostValue = rawHostValue;
    }

    
    /**
     * Original representation in host systems. Should not be shown to user.
     */
    public final String getHostValue() {
        return mHostValue;
    }

    
    /**
     * Masked representation for display, for ex. ****1234. Can be shown in UI.
     */
    public final String getDisplayValue() {
        return mDisplayValue;
    }

    
    /**
     * Corresponding account number in external Bill Pay systems.
     */
    public final String getBillPayValue() {
        return mBillPayValue;
    }

    
    /**
     * Corresponding account number in external Account Aggregation systems.
     */
    public final String getPfmValue() {
        return mPfmValue;
    }

    
    /**
     * Corresponding card number in external card management systems.
     */
    public final String getPlasticCardValue() {
        return mPlasticCardValue;
    }

    
    /**
     * Corresponding account number in external Remote Deposit systems.
     */
    public final String getRdcAccountValue() {
        return mRdcAccountValue;
    }

    public final String getRawHostValue() {
        return mRawHostValue;
    }

    @Override
    public final String toString() {
        // Prints every representation, including mHostValue and mRawHostValue. By the field
        // comments, the host value should not be shown to users, so keep this text out of the UI.
        return "AccountNumber{"
                + "mHostValue=" + mHostValue
                + ",mDisplayValue=" + mDisplayValue
                + ",mBillPayValue=" + mBillPayValue
                + ",mPfmValue=" + mPfmValue
                + ",mPlasticCardValue=" + mPlasticCardValue
                + ",mRdcAccountValue=" + mRdcAccountValue
                + ",mRawHostValue=" + mRawHostValue
                + "}";
    }
}
