/*
 * Holds one account's display data: a name, a number, a holder, a past-due flag and two attribute
 * groups. Every field is final and is set once by the constructor, and the getters return the
 * fields unchanged. An instance therefore never changes after construction, though the attribute
 * lists it points to can still be changed by anyone holding them.
 */
package com.di.cmf.accounts;

public final class NativeAccount {

    final String mName;
    final String mAccountNumber;
    final String mAccountHolder;
    final boolean mIsAccountPastDue;
    /**
     * Two separate NativeAccountAttributes groups; this class treats them alike and sets no rule
     * on which keys belong in which group.
     */
    final NativeAccountAttributes mSummaryAttributes;
    final NativeAccountAttributes mAdditionalAttributes;

    public NativeAccount(String name,
                         String accountNumber,
                         String accountHolder,
                         boolean isAccountPastDue,
                         NativeAccountAttributes summaryAttributes,
                         NativeAccountAttributes additionalAttributes) {
        mName = name;
        mAccountNumber = accountNumber;
        mAccountHolder = accountHolder;
        mIsAccountPastDue = isAccountPastDue;
        mSummaryAttributes = summaryAttributes;
        mAdditionalAttributes = additionalAttributes;
    }

    public final String getName() {
        return mName;
    }

    public final String getAccountNumber() {
        return mAccountNumber;
    }

    public final String getAccountHolder() {
        return mAccountHolder;
    }

    public final boolean getIsAccountPastDue() {
        return mIsAccountPastDue;
    }

    public final NativeAccountAttributes getSummaryAttributes() {
        return mSummaryAttributes;
    }

    public final NativeAccountAttributes getAdditionalAttributes() {
        return mAdditionalAttributes;
    }

    /**
     * Nests each attribute group's own toString text, so one call prints every attribute item of
     * both groups.
     */
    @Override
    public final String toString() {
        return "NativeAccount{"
                + "mName=" + mName
                + ",mAccountNumber=" + mAccountNumber
                + ",mAccountHolder=" + mAccountHolder
                + ",mIsAccountPastDue=" + mIsAccountPastDue
                + ",mSummaryAttributes=" + mSummaryAttributes
                + ",mAdditionalAttributes=" + mAdditionalAttributes
                + "}";
    }
}
