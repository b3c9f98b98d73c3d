/*
 * Maps an Account XML element onto a read-only funding account record. Simple XML fills the fields
 * through their annotations, since the class has no setters. Every element is optional, so absent
 * values stay null or false. The two balance getters turn a missing balance into "0.00"; every
 * other getter returns its field as parsed.
 */
package com.banking.model.datacontainer.fundingaccount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "Account", strict = false)
public class FundingAccount {

    /**
     * Account Funding id
     */
    @Element(name = "id", required = false)
    private String mId;

    /**
     * Account Funding is default
     */
    @Element(name = "default", required = false)
    private boolean mIsDefault;

    /**
     * Account Funding name
     */
    @Element(name = "name", required = false)
    private String mName;

    /**
     * Account Funding nick name
     */
    @Element(name = "nickname", required = false)
    private String mNickName;

    /**
     * Account Funding current balance
     */
    @Element(name = "amount", required = false)
    @Path("balance/currentBalance")
    private String mCurrentBalance;

    /**
     * Account Funding available balance
     */
    @Element(name = "amount", required = false)
    @Path("balance/availableBalance")
    private String mAvailableBalance;

    /**
     * BankAccountNumber
     */
    @Element(name = "accountNumber", required = false)
    private String mAccountNumber;

    /**
     * Account Status
     */
    @Element(name = "status", required = false)
    private String mAccountStatus;

    /**
     * DisplayPrimaryMemberNumber
     */
    @Element(name = "displayPrimaryMemberNumber", required = false)
    private String mDisplayPrimaryMemberNumber;

    /**
     * bankAccountType
     */
    @Element(name = "bankAccountType", required = false)
    private String mBankAccountType;

    public final String getFundingAccId() {
        return mId;
    }

    public final boolean isDefault() {
        return mIsDefault;
    }

    public final String getName() {
        return mName;
    }

    public final String getNickName() {
        return mNickName;
    }

    public final String getCurrentBalance() {

        // A missing element and the literal text null in any letter case both count as no balance;
        // for example "NULL" returns "0.00", while "125.40" is returned unchanged.
        if (mCurrentBalance == null || mCurrentBalance.equalsIgnoreCase("null")) {
            return "0.00";
        }
        return mCurrentBalance;
    }

    public final String getAvailableBalance() {

        // Uses the same substitution rule as getCurrentBalance, applied to the availableBalance
        // path.
        if (mAvailableBalance == null || mAvailableBalance.equalsIgnoreCase("null")) {
            return "0.00";
        }
        return mAvailableBalance;
    }

    /**
     * Returns the value parsed from the accountNumber element.
     */
    public final String getProviderAccountNumber() {
        return mAccountNumber;
    }

    public final String getAccountStatus() {
        return mAccountStatus;
    }

    public final String getDisplayPrimaryMemberNumber() {
        return mDisplayPrimaryMemberNumber;
    }

    public String getBankAccountType() {
        return mBankAccountType;
    }
}
