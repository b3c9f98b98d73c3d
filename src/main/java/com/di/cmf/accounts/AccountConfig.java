/*
 * Holds two boolean account flags, fixed at construction and exposed through getters and toString.
 */
package com.di.cmf.accounts;

public final class AccountConfig {

    /**
     * Package-private final fields, so same-package code can read them directly.
     */
    final boolean mMaskAccountNumbers;

    final boolean mHideMemberNumber;

    public AccountConfig(boolean maskAccountNumbers, boolean hideMemberNumber) {
        mMaskAccountNumbers = maskAccountNumbers;
        mHideMemberNumber = hideMemberNumber;
    }

    public boolean getMaskAccountNumbers() {
        return mMaskAccountNumbers;
    }

    public boolean getHideMemberNumber() {
        return mHideMemberNumber;
    }

    @Override
    public String toString() {
        // For new AccountConfig(true, false) this gives
        // "AccountConfig{mMaskAccountNumbers=true,mHideMemberNumber=false}".
        return "AccountConfig{" +
                "mMaskAccountNumbers=" + mMaskAccountNumbers +
                ",mHideMemberNumber=" + mHideMemberNumber +
                "}";
    }
}
