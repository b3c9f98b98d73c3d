/*
 * Models one bank account that the Simple XML framework reads from an "account" element and that
 * Android passes between components as a Parcelable. Annotated fields are filled straight from
 * nested XML elements, and most are optional. A few unannotated fields get their values only
 * through setters or from a Parcel. Getters return the stored text, some swapping a missing or
 * literal "null" value for a default, and the enum getters turn category, ownership and type text
 * into constants so the static comparator can sort accounts. writeToParcel and the Parcel
 * constructor move every field in one fixed order, and the two must stay in step.
 */
package com.banking.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.model.datacontainer.account.AccountNumber;
import com.banking.model.datacontainer.account.DisplayFlag;
import com.banking.utils.DeviceUtils;

import java.util.Comparator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, XML child elements that match no field are skipped instead of failing
 * the whole read.
 */
@Root(name = "account", strict = false)
public class Account implements Parcelable {
    /**
     * Returned by getCurrentBalance and getAvailableBalance when the stored value is null or the
     * text "null" in any letter case.
     */
    public static final String ZERO_BALANCE = "0.00";
    /**
     * Each category string spells the name of a constant in AccountCategoryEnum, so a category
     * equal to one of them converts through getAccountCategoryEnum.
     */
    public static final String ACC_CATEGORY_DEPOSIT = "DEPOSIT";
    public static final String ACC_CATEGORY_LOAN = "LOAN";
    public static final String ACC_CATEGORY_TIERED_LOAN = "TIERED_LOAN";
    public static final String ACC_CATEGORY_INVESTMENT = "INVESTMENT";
    public static final String ACC_CATEGORY_CROSS_USER = "CROSS_USER_ACCOUNT";
    public static final String ACC_CATEGORY_CREDIT_LOAN = "CREDIT_CARD_LOAN";
    public static final String ACC_STATUS_CLOSED = "CLOSED";

    /**
     * Sorts accounts by five keys in turn, using each next key only when every earlier one ties:
     * category, ownership, account type, nick name, then display account number. For example, a
     * DEPOSIT account sorts before a LOAN account whatever its other fields hold.
     */
    public static Comparator<Account> accountsComparator = new Comparator<Account>() {
        @Override
        public int compare(Account account1, Account account2) {
            int ret = 0;
            // Enum compareTo follows declaration order, so DEPOSIT < LOAN < TIERED_LOAN and so on.
            // Both accounts must hold exact constant names in category, ownership and type, or the
            // enum getters throw before any comparison happens.
            ret = account1.getAccountCategoryEnum().compareTo(account2.getAccountCategoryEnum());
            if (ret == 0) {
                ret = account1.getAccountOwnershipEnum().compareTo(account2.getAccountOwnershipEnum());
                if (ret == 0) {
                    ret = account1.getAccountTypeEnum().compareTo(account2.getAccountTypeEnum());
                    if (ret == 0) {
                        // Reached only when category, ownership and type all match. For example,
                        // two PRIMARY CHECKING deposits are ordered here by nick name.
                        ret = DeviceUtils.compareStrings(account1.getNickName(), account2
                                .getNickName());
                        if (ret == 0) {
                            // Final tiebreaker, reached only when the nick names also compare
                            // equal. compareTo is called on the first account's display number, so
                            // that value must be non-null whenever this line runs.
                            ret = account1.getDisplayAccNumber().compareTo(account2.getDisplayAccNumber());
                        }
                    }
                }
            }
            return ret;
        }
    };


    /**
     * Android looks up this public static field by name when rebuilding an Account from a Parcel.
     * createFromParcel hands the work to the Parcel constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Account> CREATOR =
            new Parcelable.Creator<Account>() {

                @Override
                public Account createFromParcel(Parcel parcel) {
                    return new Account(parcel);
                }

                @Override
                public Account[] newArray(int size) {
                    return new Account[size];
                }
            };

    /**
     * id is the only element here without required=false, so Simple XML rejects an account element
     * that lacks it. Every other annotated field stays null when its element is missing.
     */
    @Element(name = "id")
    private String mAccountId;

    @Element(name = "displayFlag", required = false)
    private DisplayFlag mDisplayFlag;

    /**
     * Top-level description element; it is a different element from the description inside
     * fiAccountType, which fills mFiAccountTypeDescription.
     */
    @Element(name = "description", required = false)
    private String mDescription;

    @Element(name = "displayAccountNumber", required = false)
    private String mDisplayAccNumber;

    @Element(name = "displayPrimaryMemberNumber", required = false)
    private String mDisplayPrimaryMemberNumber;

    @Element(name = "primaryHolderName", required = false)
    private String mPrimaryHolderName;

    @Element(name = "category", required = false)
    private String mCategory;

    @Element(name = "accountType", required = false)
    private String mAccountType;

    @Element(name = "ownershipType", required = false)
    private String mOwnershipType;

    @Element(name = "nickName", required = false)
    private String mNickName;

    @Element(name = "accountStatus", required = false)
    private String mAccountStatus;

    @Element(name = "nextPaymentDate", required = false)
    private String mDueDate;

    @Element(name = "routingNumber", required = false)
    private String mRoutingNumber;

    @Element(name = "paymentRule", required = false)
    private String mPaymentRule;

    @Element(name = "externalBroker", required = false)
    private String mExternalBroker;

    @Element(name = "tpvReference", required = false)
    private String mTPVReference;

    @Element(name = "maturityDate", required = false)
    private String mMaturityDate;

    @Element(name = "amount", required = false)
    @Path(value = "nextPaymentAmount")
    private String mNextPayment;

    @Element(name = "amount", required = false)
    @Path(value = "payOffAmount")
    private String mPayOff;

    @Element(name = "accountNumber", required = false)
    private AccountNumber mAccountNumber;

    /**
     * Reads the hostValue child of overdraftAccountNum. The overdraft hash and display fields
     * below are not in the XML and are filled only through their setters or a Parcel.
     */
    @Element(name = "hostValue", required = false)
    @Path(value = "overdraftAccountNum")
    private String mOverDraftAccountNumber;

    @Element(name = "amount", required = false)
    @Path(value = "overdraftLimit")
    private String mOverdraftLimit;

    @Element(name = "amount", required = false)
    @Path(value = "overdraftAvailableAmount")
    private String mOverdraftBalance;

    /**
     * Bound to the type child of fiAccountType; the description child of the same parent goes to
     * mFiAccountTypeDescription.
     */
    @Element(name = "type", required = false)
    @Path(value = "fiAccountType")
    private String mFiAccountType;

    /**
     * Not mapped from XML and has no setter in this class. Its only other source is the Parcel
     * constructor, which restores it from an int.
     */
    private boolean mIsHeader;

    // HashValue of the Overdraft Account
    private String mOverdraftAccountHash;

    // Display Account Number of the Overdraft Account
    private String mDisplayOverdraftAccount;

    /**
     * Like the overdraft hash and display number, this field has no annotation. It is set through
     * setHostValueHash or restored from a Parcel.
     */
    private String mHostValueHash;

    /**
     * The path is two levels deep, so the value comes from balance/currentBalance/amount. The
     * available, last statement and escrow balances share the same balance parent.
     */
    @Element(name = "amount", required = false)
    @Path(value = "balance/currentBalance")
    private String mCurrentBalance;

    @Element(name = "amount", required = false)
    @Path(value = "balance/availableBalance")
    private String mAvailableBalance;

    @Element(name = "amount", required = false)
    @Path(value = "balance/lastStatementBalance")
    private String mLastStmtBalance;

    /**
     * Both transfer counts are children of the same regDLimits element. hasRegDInfo treats the
     * pair as present when either one holds text.
     */
    @Element(name = "hostTransferCount", required = false)
    @Path(value = "regDLimits")
    private String mHostTransferCount;

    @Element(name = "maxTransferCount", required = false)
    @Path(value = "regDLimits")
    private String mMaxTransferCount;

    @Element(name = "achId", required = false)
    private String mAchId;

    @Element(name = "masterAccountNumber", required = false)
    private String mMasterAccountNumber;

    @Element(name = "creditLineNumber", required = false)
    private String mCreditLineNumber;

    @Element(name = "noteNumber", required = false)
    private String mNoteNumber;

    @Element(name = "annualPercentageYield", required = false)
    private String mAnnualPercentageYield;

    @Element(name = "interestRate", required = false)
    private String mInterestRate;

    @Element(name = "amount", required = false)
    @Path(value = "interestYearToDate")
    private String mInterestYearToDate;

    @Element(name = "amount", required = false)
    @Path(value = "accruedInterest")
    private String mAccruedInterest;

    @Element(name = "amount", required = false)
    @Path(value = "interestPriorYearToDate")
    private String mInterestPriorYearToDate;

    @Element(name = "lastStatementCycleDate", required = false)
    private String mLastStatementStartDate;

    @Element(name = "lastStatementThruDate", required = false)
    private String mLastStatementEndDate;

    @Element(name = "amount", required = false)
    @Path(value = "lastInterestPaymentAmount")
    private String mLastInterestPaymentAmount;

    @Element(name = "lastInterestPaymentDate", required = false)
    private String mLastInterestPaymentDate;

    @Element(name = "amount", required = false)
    @Path(value = "lastDividendAmount")
    private String mLastDividendAmount;

    @Element(name = "issueDate", required = false)
    private String mIssueDate;

    @Element(name = "amount", required = false)
    @Path(value = "issueAmount")
    private String mIssueAmount;

    @Element(name = "amount", required = false)
    @Path(value = "currentPrincipalBalance")
    private String mPrincipalBalance;

    @Element(name = "amount", required = false)
    @Path(value = "pastDuePrincipal")
    private String mPastDuePrincipalAmount;

    @Element(name = "amount", required = false)
    @Path(value = "pastDueInterestAmount")
    private String mPastDueInterestAmount;

    @Element(name = "pastPrincipalDueDate", required = false)
    private String mPastDueDate;

    @Element(name = "amount", required = false)
    @Path(value = "lastPrincipalPaymentAmount")
    private String mLastPrincipalPaymentAmount;

    @Element(name = "amount", required = false)
    @Path(value = "originalLoanAmount")
    private String mLoanOriginalAmount;

    @Element(name = "loanOriginationDate", required = false)
    private String mLoanOriginationDate;

    @Element(name = "amount", required = false)
    @Path(value = "lineOfCreditLimit")
    private String mCreditLimit;

    @Element(name = "term", required = false)
    private String mTerm;

    @Element(name = "termType", required = false)
    private String mTermType;

    @Element(name = "payOffDate", required = false)
    private String mPayoffByDate;

    @Element(name = "description", required = false)
    @Path(value = "fiAccountType")
    private String mFiAccountTypeDescription;

    @Element(name = "amount", required = false)
    @Path(value = "balance/escrowBalance")
    private String mEscrowBalanceAmount;

    @Element(name = "amount", required = false)
    @Path(value = "escrowInterest")
    private String mEscrowInterestAmount;

    @Element(name = "escrowTaxDueDate", required = false)
    private String mEscrowTaxDueDate;

    @Element(name = "amount", required = false)
    @Path(value = "escrowYearToDate")
    private String mEscrowYearToDateInterestAmount;

    @Element(name = "amount", required = false)
    @Path(value = "escrowPriorYearToDate")
    private String mEscrowPriorYearToDateInterestAmount;

    @Element(name = "amount", required = false)
    @Path(value = "taxYearToDate")
    private String mEscrowYearToDateTax;

    @Element(name = "amount", required = false)
    @Path(value = "taxPriorYearToDate")
    private String mEscrowPriorYearToDateTax;

    /**
     * Filled from XML and exposed by its getter. It is written to and read from a Parcel last.
     */
    @Element(name = "amount", required = false)
    @Path(value = "minimumPayment")
    private String mMinimumPaymentAmount;

    /**
     * getPaymentRule matches the raw paymentRule text against these names exactly, letter case
     * included. Any text that is not one of the first three names becomes UNKNOWN_TO_CLIENT.
     */
    public enum PaymentRule {
        EQUAL_OR_LESS_LPAY,
        EQUAL_LPAY,
        EQUAL_OR_MORE_LPAY,
        UNKNOWN_TO_CLIENT
    }

    /**
     * The order of these constants is the first sort key in accountsComparator. Moving a constant
     * changes where accounts of that category appear in a sorted list.
     */
    public enum AccountCategoryEnum {
        DEPOSIT,
        LOAN,
        TIERED_LOAN,
        INVESTMENT,
        CROSS_USER_ACCOUNT,
        CREDIT_CARD_LOAN,
    }

    /**
     * The order of these constants is the third sort key, used when category and ownership tie.
     * With category and ownership equal, CHECKING sorts before SAVINGS and UNKNOWN sorts last.
     */
    public enum AccountTypeEnum {
        CHECKING,
        SAVINGS,
        MONEY_MARKET,
        KEOGH,
        RETIREMENT_401K,
        CERT_OF_DEPOSIT,
        CSI_CERT_OF_DEPOSIT,
        CREDIT_CARD_LOAN,
        MORTGAGE_LOAN,
        RESIDENTIAL_MORTGAGE_LOAN,
        HOME_EQUITY_LOAN,
        LINE_OF_CREDIT_LOAN,
        INSTALLMENT_LOAN,
        CONSUMER_LOAN,
        COMMERCIAL_LOAN,
        COMMERCIAL_REFI_LOAN,
        GENERAL_LEDGER_ACCOUNT,
        GENERAL_LEDGER_CODE,
        TCL_MASTER,
        TCL_CREDIT_LINE,
        TCL_NOTE,
        RETIREMENT_IRA,
        UNKNOWN
    }

    ;

    /**
     * The order of these constants is the second sort key. Within one category, PRIMARY accounts
     * come first, then JOINT, then CROSS.
     */
    public enum AccountOwnershipEnum {
        PRIMARY,
        JOINT,
        CROSS
    }

    ;

    public AccountNumber getAccountNumber() {
        return mAccountNumber;
    }

    public String getOverDraftAccountNumber() {
        return mOverDraftAccountNumber;
    }

    public String getPrimaryHolderName() {
        return mPrimaryHolderName;
    }

    public final String getAcctIdentifier() {
        return mAccountId;
    }

    public String getExternalBroker() {
        return mExternalBroker;
    }

    public String getTPVReference() {
        return mTPVReference;
    }

    public final String getDescription() {
        return mDescription;
    }

    public final String getFiAccountType() {
        return mFiAccountType;
    }

    public final String getDisplayAccNumber() {
        return mDisplayAccNumber;
    }

    public final String getDisplayPrimaryMemberNumber() {
        return mDisplayPrimaryMemberNumber;
    }

    public final String getCategory() {
        return mCategory;
    }

    public final String getAccountType() {
        return mAccountType;
    }

    /**
     * The check is case-insensitive, so a stored "NULL" returns "0.00" just as a missing element
     * does. A value of "125.40" is returned unchanged.
     */
    public final String getCurrentBalance() {
        if (mCurrentBalance != null && !mCurrentBalance.equalsIgnoreCase("null")) {
            return mCurrentBalance;
        }
        return ZERO_BALANCE;
    }

    /**
     * Uses the same test as getCurrentBalance. It tells a real "0.00" balance apart from the
     * fallback, which the getter alone cannot do.
     */
    public final boolean hasCurrentBalance() {
        return mCurrentBalance != null && !mCurrentBalance.equalsIgnoreCase("null");
    }

    public final String getAvailableBalance() {
        if (mAvailableBalance != null && !mAvailableBalance.equalsIgnoreCase("null")) {
            return mAvailableBalance;
        }
        return ZERO_BALANCE;
    }

    public final boolean hasAvailableBalance() {
        return mAvailableBalance != null && !mAvailableBalance.equalsIgnoreCase("null");
    }

    /**
     * A missing value becomes "", but the text "null" is returned as it is. hasOverdraftLimit is
     * the method that rejects both cases.
     */
    public final String getOverdraftLimit() {
        return mOverdraftLimit != null ? mOverdraftLimit : "";
    }

    public final String getOverdraftAccountHash() {
        return mOverdraftAccountHash;
    }

    public final String getDisplayOverdraftAccount() {
        return mDisplayOverdraftAccount;
    }

    public final String getOverdraftBalance() {
        return mOverdraftBalance != null ? mOverdraftBalance : "";
    }

    /**
     * Defaults to UNKNOWN_TO_CLIENT, and valueOf replaces that default only on an exact name
     * match. For example, "EQUAL_LPAY" gives EQUAL_LPAY. Lower-case "equal_lpay" makes valueOf
     * throw IllegalArgumentException, which is caught here, so the method returns
     * UNKNOWN_TO_CLIENT.
     */
    public final PaymentRule getPaymentRule() {
        PaymentRule rule = PaymentRule.UNKNOWN_TO_CLIENT;
        try {
            if (mPaymentRule != null) {
                rule = PaymentRule.valueOf(mPaymentRule);
            }
        } catch (IllegalArgumentException e) {
            DeviceUtils.checkLogEnabled();
        }
        return rule;
    }

    /**
     * TextUtils.isEmpty also rejects "", so both "" and "null" count as absent here and in the two
     * checks that follow. hasOverdraftBalance and hasOverdraftLimit test only for null, so they
     * report "" as present.
     */
    public final boolean hasOverdraftAccountHash() {
        return !TextUtils.isEmpty(mOverdraftAccountHash) && !mOverdraftAccountHash.equalsIgnoreCase("null");
    }

    public final boolean hasDisplayOverdraftAccount() {
        return !TextUtils.isEmpty(mDisplayOverdraftAccount) && !mDisplayOverdraftAccount.equalsIgnoreCase("null");


    }

    public final boolean hasHostValueHash() {
        return !TextUtils.isEmpty(mHostValueHash) && !mHostValueHash.equalsIgnoreCase("null");
    }

    public final boolean hasOverdraftBalance() {
        return mOverdraftBalance != null && !mOverdraftBalance.equalsIgnoreCase("null");
    }

    public final boolean hasOverdraftLimit() {
        return mOverdraftLimit != null && !mOverdraftLimit.equalsIgnoreCase("null");
    }

    /**
     * Returns false when the displayFlag element was missing. The three flag methods below use the
     * same null guard before asking DisplayFlag.
     */
    public final boolean isSummary() {
        return mDisplayFlag != null ? mDisplayFlag.isSummary() : false;
    }

    public final boolean isTransferFrom() {
        return mDisplayFlag != null ? mDisplayFlag.isTransferFrom() : false;
    }

    public final boolean isTransferTo() {
        return mDisplayFlag != null ? mDisplayFlag.isTransferTo() : false;
    }

    public final boolean isHistoryEnabled() {
        return mDisplayFlag != null ? mDisplayFlag.isHistoryEnabled() : false;
    }

    public final void setDescription(String s) {
        mDescription = s;
    }

    public final void setCategory(String s) {
        mCategory = s;
    }

    public final void setAccountType(String s) {
        mAccountType = s;
    }

    public final void setOverdraftAccountHash(String overdraftAccountHash) {
        mOverdraftAccountHash = overdraftAccountHash;
    }

    public final void setDisplayOverdraftAccount(String displayOverdraftAccount) {
        mDisplayOverdraftAccount = displayOverdraftAccount;
    }

    public final String getHostValueHash() {
        return mHostValueHash;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to assign the field rather
     * than the parameter.
     */
    public final void setHostValueHash(String mHostValueHash) {
        this.mHostValueHash = mHostValueHash;
    }

    public boolean getIsHeader() {
        return mIsHeader;
    }

    public final String getNickName() {
        return mNickName;
    }

    public final String getDueDate() {
        return mDueDate;
    }

    public final String getMaturityDate() {
        return mMaturityDate;
    }

    /**
     * Like the statement balance and payoff getters, this one maps a missing value to "" but does
     * not filter the text "null".
     */
    public final String getNextPayment() {
        return mNextPayment != null ? mNextPayment : "";
    }

    public final String getLastStateMentBal() {
        return mLastStmtBalance != null ? mLastStmtBalance : "";
    }

    public String getMaxTransferCount() {
        return mMaxTransferCount;
    }

    public String getHostTransferCount() {
        return mHostTransferCount;
    }

    /**
     * Returns false only when both counts are null or "". For example, a host count of "2" with no
     * max count still returns true.
     */
    public boolean hasRegDInfo() {
        return !(TextUtils.isEmpty(mHostTransferCount)
                && TextUtils.isEmpty(mMaxTransferCount));
    }

    public String getPayOffAmount() {
        return mPayOff != null ? mPayOff : "";
    }

    /**
     * Calls valueOf on the raw category text with no fallback. A null category throws
     * NullPointerException and an unknown or differently cased name throws
     * IllegalArgumentException. The ownership and type getters below behave the same way, and the
     * comparator calls all three.
     */
    public AccountCategoryEnum getAccountCategoryEnum() {
        return AccountCategoryEnum.valueOf(mCategory);
    }

    public AccountTypeEnum getAccountTypeEnum() {
        return AccountTypeEnum.valueOf(mAccountType);
    }

    public AccountOwnershipEnum getAccountOwnershipEnum() {
        return AccountOwnershipEnum.valueOf(mOwnershipType);
    }

    public String getOwnershipType() {
        return mOwnershipType;
    }

    public String getRoutingNumber() {
        return mRoutingNumber;
    }

    public final String getMinimumPaymentAmount() {
        return mMinimumPaymentAmount;
    }

    //get payment method directly as pulled from the payment rule element.
    public String getPaymentRuleString() {
        return mPaymentRule;
    }

    public DisplayFlag getDisplayFlag() {
        return mDisplayFlag;
    }

    public String getAchId() {
        return mAchId;
    }

    public String getMasterAccountNumber() {
        return mMasterAccountNumber;
    }

    public String getCreditLineNumber() {
        return mCreditLineNumber;
    }

    public String getNoteNumber() {
        return mNoteNumber;
    }

    public String getAnnualPercentageYield() {
        return mAnnualPercentageYield;
    }

    public String getInterestRate() {
        return mInterestRate;
    }

    public String getInterestYearToDate() {
        return mInterestYearToDate;
    }

    public String getAccruedInterest() {
        return mAccruedInterest;
    }

    public String getInterestPriorYearToDate() {
        return mInterestPriorYearToDate;
    }

    public String getLastStatementStartDate() {
        return mLastStatementStartDate;
    }

    public String getLastStatementEndDate() {
        return mLastStatementEndDate;
    }

    public String getLastInterestPaymentAmount() {
        return mLastInterestPaymentAmount;
    }

    public String getLastInterestPaymentDate() {
        return mLastInterestPaymentDate;
    }

    public String getLastDividendAmount() {
        return mLastDividendAmount;
    }

    public String getIssueDate() {
        return mIssueDate;
    }

    public String getIssueAmount() {
        return mIssueAmount;
    }

    public String getPrincipalBalance() {
        return mPrincipalBalance;
    }

    public String getPastDuePrincipalAmount() {
        return mPastDuePrincipalAmount;
    }

    public String getPastDueInterestAmount() {
        return mPastDueInterestAmount;
    }

    public String getPastDueDate() {
        return mPastDueDate;
    }

    public String getLastPrincipalPaymentAmount() {
        return mLastPrincipalPaymentAmount;
    }

    public String getLoanOriginalAmount() {
        return mLoanOriginalAmount;
    }

    public String getLoanOriginationDate() {
        return mLoanOriginationDate;
    }

    public String getCreditLimit() {
        return mCreditLimit;
    }

    public String getTerm() {
        return mTerm;
    }

    public String getTermType() {
        return mTermType;
    }

    public String getPayoffByDate() {
        return mPayoffByDate;
    }

    public String getFiAccountTypeDescription() {
        return mFiAccountTypeDescription;
    }

    public String getEscrowBalanceAmount() {
        return mEscrowBalanceAmount;
    }

    public String getEscrowInterestAmount() {
        return mEscrowInterestAmount;
    }

    public String getEscrowTaxDueDate() {
        return mEscrowTaxDueDate;
    }

    public String getEscrowYearToDateInterestAmount() {
        return mEscrowYearToDateInterestAmount;
    }

    public String getEscrowPriorYearToDateInterestAmount() {
        return mEscrowPriorYearToDateInterestAmount;
    }

    public String getEscrowYearToDateTax() {
        return mEscrowYearToDateTax;
    }

    public String getEscrowPriorYearToDateTax() {
        return mEscrowPriorYearToDateTax;
    }

    /**
     * Returns "" when no accountNumber element was read; otherwise the value comes from
     * AccountNumber.getRdcValue.
     */
    public String getRDCAccountValue() {
        return mAccountNumber != null?mAccountNumber.getRdcValue() : "";
    }

    public String getAccountStatus() {
        return mAccountStatus;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back slot by slot. A
     * new field must be added at the same position in both methods, or every later value lands in
     * the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mAccountId);
        // writeParcelable records the object's class as well as its contents, so a null
        // DisplayFlag survives the round trip and comes back as null.
        parcel.writeParcelable(mDisplayFlag, flags);
        parcel.writeString(mDescription);
        parcel.writeString(mDisplayAccNumber);
        parcel.writeString(mDisplayPrimaryMemberNumber);
        parcel.writeString(mPrimaryHolderName);
        parcel.writeString(mCategory);
        parcel.writeString(mAccountType);
        parcel.writeString(mOwnershipType);
        parcel.writeString(mNickName);
        parcel.writeString(mAccountStatus);
        parcel.writeString(mDueDate);
        parcel.writeString(mRoutingNumber);
        parcel.writeString(mPaymentRule);
        parcel.writeString(mExternalBroker);
        parcel.writeString(mTPVReference);
        parcel.writeString(mMaturityDate);
        parcel.writeString(mNextPayment);
        parcel.writeString(mPayOff);
        parcel.writeParcelable(mAccountNumber, flags);
        parcel.writeString(mOverDraftAccountNumber);
        parcel.writeString(mOverdraftLimit);
        parcel.writeString(mOverdraftBalance);
        parcel.writeString(mFiAccountType);
        // Parcel has no boolean writer here, so the flag is stored as 1 or 0, and the constructor
        // compares the read value with 1.
        parcel.writeInt(mIsHeader ? 1 : 0);
        parcel.writeString(mCurrentBalance);
        parcel.writeString(mAvailableBalance);
        parcel.writeString(mLastStmtBalance);
        parcel.writeString(mHostValueHash);
        parcel.writeString(mOverdraftAccountHash);
        parcel.writeString(mDisplayOverdraftAccount);
        parcel.writeString(mHostTransferCount);
        parcel.writeString(mMaxTransferCount);
        parcel.writeString(mAchId);
        parcel.writeString(mMasterAccountNumber);
        parcel.writeString(mCreditLineNumber);
        parcel.writeString(mNoteNumber);
        parcel.writeString(mAnnualPercentageYield);
        parcel.writeString(mInterestRate);
        parcel.writeString(mInterestYearToDate);
        parcel.writeString(mAccruedInterest);
        parcel.writeString(mInterestPriorYearToDate);
        parcel.writeString(mLastStatementStartDate);
        parcel.writeString(mLastStatementEndDate);
        parcel.writeString(mLastInterestPaymentAmount);
        parcel.writeString(mLastInterestPaymentDate);
        parcel.writeString(mLastDividendAmount);
        parcel.writeString(mIssueDate);
        parcel.writeString(mIssueAmount);
        parcel.writeString(mPrincipalBalance);
        parcel.writeString(mPastDuePrincipalAmount);
        parcel.writeString(mPastDueInterestAmount);
        parcel.writeString(mPastDueDate);
        parcel.writeString(mLastPrincipalPaymentAmount);
        parcel.writeString(mLoanOriginalAmount);
        parcel.writeString(mLoanOriginationDate);
        parcel.writeString(mCreditLimit);
        parcel.writeString(mTerm);
        parcel.writeString(mTermType);
        parcel.writeString(mPayoffByDate);
        parcel.writeString(mFiAccountTypeDescription);
        parcel.writeString(mEscrowBalanceAmount);
        parcel.writeString(mEscrowInterestAmount);
        parcel.writeString(mEscrowTaxDueDate);
        parcel.writeString(mEscrowYearToDateInterestAmount);
        parcel.writeString(mEscrowPriorYearToDateInterestAmount);
        parcel.writeString(mEscrowYearToDateTax);
        parcel.writeString(mEscrowPriorYearToDateTax);
        // Last slot in the layout, matching the last read in the Parcel constructor.
        parcel.writeString(mMinimumPaymentAmount);
    }

    /**
     * Gives Simple XML a no-argument constructor to create the object before it sets the annotated
     * fields. Fields without a matching element keep their null or false defaults.
     */
    public Account(){}

    /**
     * Reads values back in exactly the order writeToParcel wrote them. If one read is skipped or
     * out of place, every later field gets its neighbour's value.
     */
    public Account(Parcel parcel) {
        mAccountId = parcel.readString();
        // Uses Account's class loader so readParcelable can find the DisplayFlag class, and later
        // the AccountNumber class, when rebuilding the nested objects.
        mDisplayFlag = parcel.readParcelable(Account.class.getClassLoader());
        mDescription = parcel.readString();
        mDisplayAccNumber = parcel.readString();
        mDisplayPrimaryMemberNumber = parcel.readString();
        mPrimaryHolderName = parcel.readString();
        mCategory = parcel.readString();
        mAccountType = parcel.readString();
        mOwnershipType = parcel.readString();
        mNickName = parcel.readString();
        mAccountStatus = parcel.readString();
        mDueDate = parcel.readString();
        mRoutingNumber = parcel.readString();
        mPaymentRule = parcel.readString();
        mExternalBroker = parcel.readString();
        mTPVReference = parcel.readString();
        mMaturityDate = parcel.readString();
        mNextPayment = parcel.readString();
        mPayOff = parcel.readString();
        mAccountNumber = parcel.readParcelable(Account.class.getClassLoader());
        mOverDraftAccountNumber = parcel.readString();
        mOverdraftLimit = parcel.readString();
        mOverdraftBalance = parcel.readString();
        mFiAccountType = parcel.readString();
        // Any value other than 1 becomes false, matching the 1 or 0 that writeToParcel stores.
        mIsHeader = (parcel.readInt() == 1);
        mCurrentBalance = parcel.readString();
        mAvailableBalance = parcel.readString();
        mLastStmtBalance = parcel.readString();
        mHostValueHash = parcel.readString();
        mOverdraftAccountHash = parcel.readString();
        mDisplayOverdraftAccount = parcel.readString();
        mHostTransferCount = parcel.readString();
        mMaxTransferCount = parcel.readString();
        mAchId = parcel.readString();
        mMasterAccountNumber = parcel.readString();
        mCreditLineNumber = parcel.readString();
        mNoteNumber = parcel.readString();
        mAnnualPercentageYield = parcel.readString();
        mInterestRate = parcel.readString();
        mInterestYearToDate = parcel.readString();
        mAccruedInterest = parcel.readString();
        mInterestPriorYearToDate = parcel.readString();
        mLastStatementStartDate = parcel.readString();
        mLastStatementEndDate = parcel.readString();
        mLastInterestPaymentAmount = parcel.readString();
        mLastInterestPaymentDate = parcel.readString();
        mLastDividendAmount = parcel.readString();
        mIssueDate = parcel.readString();
        mIssueAmount = parcel.readString();
        mPrincipalBalance = parcel.readString();
        mPastDuePrincipalAmount = parcel.readString();
        mPastDueInterestAmount = parcel.readString();
        mPastDueDate = parcel.readString();
        mLastPrincipalPaymentAmount = parcel.readString();
        mLoanOriginalAmount = parcel.readString();
        mLoanOriginationDate = parcel.readString();
        mCreditLimit = parcel.readString();
        mTerm = parcel.readString();
        mTermType = parcel.readString();
        mPayoffByDate = parcel.readString();
        mFiAccountTypeDescription = parcel.readString();
        mEscrowBalanceAmount = parcel.readString();
        mEscrowInterestAmount = parcel.readString();
        mEscrowTaxDueDate = parcel.readString();
        mEscrowYearToDateInterestAmount = parcel.readString();
        mEscrowPriorYearToDateInterestAmount = parcel.readString();
        mEscrowYearToDateTax = parcel.readString();
        mEscrowPriorYearToDateTax = parcel.readString();
        mMinimumPaymentAmount = parcel.readString();
    }

    /**
     * Returns 0 because writeToParcel writes no file descriptors, only strings, one int and nested
     * Parcelables.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
