/*
 * Holds one account's data as a read-only snapshot: the constructor copies each argument into a
 * final field of the same name, each getter hands back its field unchanged, and toString prints
 * every field in declaration order. Nothing is parsed, validated or derived, so amounts, rates and
 * dates stay as the exact text the caller passed, and null stays null. The fields are
 * package-private, so code in the same package can read them directly as well as through the
 * getters. AccountManager.toNativeAccount takes an instance of this class as its input.
 */
package com.di.cmf.accounts;

/**
 * Represents an account accessible by the login user.
 */
public final class AccountDto {

    /** Account id */
    final String mId;

    /**
     * Points at the caller's DisplayFlag object rather than a copy; since DisplayFlag's fields are
     * final and it has no setters, sharing one instance between accounts cannot let one account's
     * flags change another's.
     */
    final DisplayFlag mDisplayFlag;

    /**
     * Free text kept as supplied; empty text and null are both possible and are neither told apart
     * nor replaced here.
     */
    final String mAccountDescription;

    /**
     * Stored separately from mAccountNumber, which carries its own display value; the constructor
     * does not compare or sync the two, so they can differ if the caller passes different text.
     */
    final String mDisplayAccountNumber;

    /**
     * Kept as text, so leading zeros such as "00123" survive, which they would not if the value
     * were turned into a number.
     */
    final String mPrimaryMemberNumber;

    /** Account holder name */
    final String mPrimaryHolderName;

    /** Account category name */
    final String mCategory;

    /** Account type */
    final AccountType mType;

    /** Account ownership type */
    final String mOwnershipType;

    /** User defined nick name */
    final String mNickname;

    /**
     * Any string is accepted, with no check against a fixed set of statuses, so a reader comparing
     * it must match the supplied spelling and case exactly.
     */
    final String mStatus;

    /**
     * Dates in this class are plain strings with no parsing, so their format is whatever the
     * producer used; comparing them as dates needs parsing by the reader, since string order only
     * matches date order for formats like year-month-day.
     */
    final String mNextPaymentDate;

    /**
     * Stored verbatim with no length or digit check, as is the routing number below.
     */
    final String mAchNumber;

    final String mRoutingNumber;

    /**
     * Loan-related identifiers here and in the next two fields are plain strings; an account that
     * is not a loan can carry null or empty text in them, since nothing here requires a value.
     */
    final String mMasterLoanAccountNumber;

    final String mCreditLineNumber;

    final String mNoteNumber;

    /**
     * Rates are text, so "1.50" and "1.5" stay distinct strings and no rounding happens here; a
     * reader doing arithmetic must parse them and decide how to handle null or malformed text.
     */
    final String mAnnualPercentageYield;

    final String mInterestRate;

    /**
     * Year-to-date figures, like other amounts in this class, are the caller's strings; joining
     * two with + concatenates, so "1.00" + "2.00" gives "1.002.00", and they must be parsed before
     * any sum.
     */
    final String mInterestYearToDate;

    final String mAccruedInterest;

    final String mInterestPriorYearToDate;

    /**
     * The start and end dates are independent strings; nothing checks that the start comes before
     * the end.
     */
    final String mLastStatementStartDate;

    final String mLastStatementEndDate;

    final String mLastInterestPaymentAmount;

    final String mLastInterestPaymentDate;

    final String mLastDividendAmount;

    /**
     * Stored as given; this class neither interprets nor applies the rule.
     */
    final String mPaymentRule;

    final String mExternalBroker;

    /**
     * Issue and maturity values arrive as separate arguments and are not cross-checked, so a
     * maturity date earlier than the issue date would be kept as is.
     */
    final String mIssueDate;

    final String mIssueAmount;

    final String mMaturityDate;

    final String mNextPaymentAmount;

    /**
     * Minimum due, next payment and payoff amounts are unrelated fields here; no total or
     * comparison among them is computed.
     */
    final String mMinimumDueAmount;

    final String mPrincipalBalance;

    final String mPastDuePrincipalAmount;

    final String mPastDueInterestAmount;

    final String mPastDueDate;

    final String mLastPrincipalPaymentAmount;

    final String mLoanOriginalAmount;

    final String mLoanOriginationDate;

    final String mCreditLimit;

    /**
     * Term and term type are two separate strings; this class never combines them into a duration.
     */
    final String mTerm;

    final String mTermType;

    final String mPayoffByDate;

    final String mPayoffAmount;

    /**
     * Groups several forms of the account number in one AccountNumber whose fields are final; the
     * reference is stored directly, and null is accepted because the constructor performs no
     * check.
     */
    final AccountNumber mAccountNumber;

    /**
     * The overdraft number, limit and available amount are independent text fields; the available
     * amount is not derived from the limit here.
     */
    final String mOverDraftAccountNumber;

    final String mOverDraftLimit;

    final String mOverDraftAvailableAmount;

    /**
     * Kept alongside the typed mType; the two are not checked for agreement.
     */
    final String mFiAccountType;

    final String mFiAccountTypeDescription;

    /**
     * Current, available and last statement balances are each taken as supplied and none is
     * computed from another, so an available balance larger than the current one is kept without
     * any error.
     */
    final String mCurrentBalance;

    final String mAvailableBalance;

    final String mLastStatementBalance;

    /**
     * One of two int fields: unlike the string fields they cannot be null, so a producer with no
     * value must pass some number, and 0 then reads the same as a real zero count.
     */
    final int mMaxTransferCount;

    /**
     * Set independently of mMaxTransferCount; nothing enforces that it stays at or below that
     * maximum.
     */
    final int mHostTransferCount;

    /**
     * Holds whatever hash text is supplied; no hashing happens in this class, so it is not
     * recomputed from mAccountNumber and the two are not checked against each other.
     */
    final String mHostAccountNumberHash;

    final String mOverDraftAccountNumberHash;

    /**
     * The escrow fields from here to the end of the list are text amounts and dates, copied
     * without checks like the rest.
     */
    final String mEscrowBalanceAmount;

    final String mEscrowInterestAmount;

    final String mEscrowTaxDueDate;

    final String mEscrowYearToDateInterestAmount;

    final String mEscrowPriorYearToDateInterestAmount;

    final String mEscrowYearToDateTax;

    final String mEscrowPriorYearToDateTax;

    /**
     * Takes every field positionally; because long runs of String parameters sit side by side,
     * swapping two arguments at a call site compiles without error, so check order against the
     * field list when calling or editing it. Adding a field means updating the field list, this
     * signature, the assignments, a getter and toString together.
     */
    public AccountDto(String id, DisplayFlag displayFlag, String accountDescription, String displayAccountNumber, String primaryMemberNumber, String primaryHolderName, String category, AccountType type, String ownershipType, String nickname, String status, String nextPaymentDate, String achNumber, String routingNumber, String masterLoanAccountNumber, String creditLineNumber, String noteNumber, String annualPercentageYield, String interestRate, String interestYearToDate, String accruedInterest, String interestPriorYearToDate, String lastStatementStartDate, String lastStatementEndDate, String lastInterestPaymentAmount, String lastInterestPaymentDate, String lastDividendAmount, String paymentRule, String externalBroker, String issueDate, String issueAmount, String maturityDate, String nextPaymentAmount, String minimumDueAmount, String principalBalance, String pastDuePrincipalAmount, String pastDueInterestAmount, String pastDueDate, String lastPrincipalPaymentAmount, String loanOriginalAmount, String loanOriginationDate, String creditLimit, String term, String termType, String payoffByDate, String payoffAmount, AccountNumber accountNumber, String overDraftAccountNumber, String overDraftLimit, String overDraftAvailableAmount, String fiAccountType, String fiAccountTypeDescription, String currentBalance, String availableBalance, String lastStatementBalance, int maxTransferCount, int hostTransferCount, String hostAccountNumberHash, String overDraftAccountNumberHash, String escrowBalanceAmount, String escrowInterestAmount, String escrowTaxDueDate, String escrowYearToDateInterestAmount, String escrowPriorYearToDateInterestAmount, String escrowYearToDateTax, String escrowPriorYearToDateTax) {
        // Each assignment stores the argument as is, with no null check, trimming or copying;
        // strings are immutable, so the stored text cannot change afterward.
        this.mId = id;
        this.mDisplayFlag = displayFlag;
        this.mAccountDescription = accountDescription;
        this.mDisplayAccountNumber = displayAccountNumber;
        this.mPrimaryMemberNumber = primaryMemberNumber;
        this.mPrimaryHolderName = primaryHolderName;
        this.mCategory = category;
        this.mType = type;
        this.mOwnershipType = ownershipType;
        this.mNickname = nickname;
        this.mStatus = status;
        this.mNextPaymentDate = nextPaymentDate;
        this.mAchNumber = achNumber;
        this.mRoutingNumber = routingNumber;
        this.mMasterLoanAccountNumber = masterLoanAccountNumber;
        this.mCreditLineNumber = creditLineNumber;
        this.mNoteNumber = noteNumber;
        this.mAnnualPercentageYield = annualPercentageYield;
        this.mInterestRate = interestRate;
        this.mInterestYearToDate = interestYearToDate;
        this.mAccruedInterest = accruedInterest;
        this.mInterestPriorYearToDate = interestPriorYearToDate;
        this.mLastStatementStartDate = lastStatementStartDate;
        this.mLastStatementEndDate = lastStatementEndDate;
        this.mLastInterestPaymentAmount = lastInterestPaymentAmount;
        this.mLastInterestPaymentDate = lastInterestPaymentDate;
        this.mLastDividendAmount = lastDividendAmount;
        this.mPaymentRule = paymentRule;
        this.mExternalBroker = externalBroker;
        this.mIssueDate = issueDate;
        this.mIssueAmount = issueAmount;
        this.mMaturityDate = maturityDate;
        this.mNextPaymentAmount = nextPaymentAmount;
        this.mMinimumDueAmount = minimumDueAmount;
        this.mPrincipalBalance = principalBalance;
        this.mPastDuePrincipalAmount = pastDuePrincipalAmount;
        this.mPastDueInterestAmount = pastDueInterestAmount;
        this.mPastDueDate = pastDueDate;
        this.mLastPrincipalPaymentAmount = lastPrincipalPaymentAmount;
        this.mLoanOriginalAmount = loanOriginalAmount;
        this.mLoanOriginationDate = loanOriginationDate;
        this.mCreditLimit = creditLimit;
        this.mTerm = term;
        this.mTermType = termType;
        this.mPayoffByDate = payoffByDate;
        this.mPayoffAmount = payoffAmount;
        // Stores the reference, so getAccountNumber returns the same AccountNumber instance that
        // was passed in.
        this.mAccountNumber = accountNumber;
        this.mOverDraftAccountNumber = overDraftAccountNumber;
        this.mOverDraftLimit = overDraftLimit;
        this.mOverDraftAvailableAmount = overDraftAvailableAmount;
        this.mFiAccountType = fiAccountType;
        this.mFiAccountTypeDescription = fiAccountTypeDescription;
        this.mCurrentBalance = currentBalance;
        this.mAvailableBalance = availableBalance;
        this.mLastStatementBalance = lastStatementBalance;
        // Primitive values are copied, so later changes to the caller's local variables cannot
        // affect these fields.
        this.mMaxTransferCount = maxTransferCount;
        this.mHostTransferCount = hostTransferCount;
        this.mHostAccountNumberHash = hostAccountNumberHash;
        this.mOverDraftAccountNumberHash = overDraftAccountNumberHash;
        this.mEscrowBalanceAmount = escrowBalanceAmount;
        this.mEscrowInterestAmount = escrowInterestAmount;
        this.mEscrowTaxDueDate = escrowTaxDueDate;
        this.mEscrowYearToDateInterestAmount = escrowYearToDateInterestAmount;
        this.mEscrowPriorYearToDateInterestAmount = escrowPriorYearToDateInterestAmount;
        this.mEscrowYearToDateTax = escrowYearToDateTax;
        this.mEscrowPriorYearToDateTax = escrowPriorYearToDateTax;
    }

    
    /**
     * Account id
     */
    public final String getId() {
        // Getters are final and do nothing but return the field, so they add no defaulting; a null
        // passed in comes back as null.
        return mId;
    }

    /**
     * Returns the stored DisplayFlag instance itself, not a copy; callers cannot alter the stored
     * state through it only because DisplayFlag exposes no way to change its fields.
     */
    public final DisplayFlag getDisplayFlag() {
        return mDisplayFlag;
    }

    public final String getAccountDescription() {
        return mAccountDescription;
    }

    public final String getDisplayAccountNumber() {
        return mDisplayAccountNumber;
    }

    public final String getPrimaryMemberNumber() {
        return mPrimaryMemberNumber;
    }

    
    /**
     * Account holder name
     */
    public final String getPrimaryHolderName() {
        return mPrimaryHolderName;
    }

    
    /**
     * Account category name
     */
    public final String getCategory() {
        return mCategory;
    }

    
    /**
     * Account type
     */
    public final AccountType getType() {
        return mType;
    }

    
    /**
     * Account ownership type
     */
    public final String getOwnershipType() {
        return mOwnershipType;
    }

    
    /**
     * User defined nick name
     */
    public final String getNickname() {
        return mNickname;
    }

    public final String getStatus() {
        return mStatus;
    }

    public final String getNextPaymentDate() {
        return mNextPaymentDate;
    }

    public final String getAchNumber() {
        return mAchNumber;
    }

    public final String getRoutingNumber() {
        return mRoutingNumber;
    }

    public final String getMasterLoanAccountNumber() {
        return mMasterLoanAccountNumber;
    }

    public final String getCreditLineNumber() {
        return mCreditLineNumber;
    }

    public final String getNoteNumber() {
        return mNoteNumber;
    }

    public final String getAnnualPercentageYield() {
        return mAnnualPercentageYield;
    }

    public final String getInterestRate() {
        return mInterestRate;
    }

    public final String getInterestYearToDate() {
        return mInterestYearToDate;
    }

    public final String getAccruedInterest() {
        return mAccruedInterest;
    }

    public final String getInterestPriorYearToDate() {
        return mInterestPriorYearToDate;
    }

    public final String getLastStatementStartDate() {
        return mLastStatementStartDate;
    }

    public final String getLastStatementEndDate() {
        return mLastStatementEndDate;
    }

    public final String getLastInterestPaymentAmount() {
        return mLastInterestPaymentAmount;
    }

    public final String getLastInterestPaymentDate() {
        return mLastInterestPaymentDate;
    }

    public final String getLastDividendAmount() {
        return mLastDividendAmount;
    }

    public final String getPaymentRule() {
        return mPaymentRule;
    }

    public final String getExternalBroker() {
        return mExternalBroker;
    }

    public final String getIssueDate() {
        return mIssueDate;
    }

    public final String getIssueAmount() {
        return mIssueAmount;
    }

    public final String getMaturityDate() {
        return mMaturityDate;
    }

    public final String getNextPaymentAmount() {
        return mNextPaymentAmount;
    }

    public final String getMinimumDueAmount() {
        return mMinimumDueAmount;
    }

    public final String getPrincipalBalance() {
        return mPrincipalBalance;
    }

    public final String getPastDuePrincipalAmount() {
        return mPastDuePrincipalAmount;
    }

    public final String getPastDueInterestAmount() {
        return mPastDueInterestAmount;
    }

    public final String getPastDueDate() {
        return mPastDueDate;
    }

    public final String getLastPrincipalPaymentAmount() {
        return mLastPrincipalPaymentAmount;
    }

    public final String getLoanOriginalAmount() {
        return mLoanOriginalAmount;
    }

    public final String getLoanOriginationDate() {
        return mLoanOriginationDate;
    }

    public final String getCreditLimit() {
        return mCreditLimit;
    }

    public final String getTerm() {
        return mTerm;
    }

    public final String getTermType() {
        return mTermType;
    }

    public final String getPayoffByDate() {
        return mPayoffByDate;
    }

    public final String getPayoffAmount() {
        return mPayoffAmount;
    }

    /**
     * Returns the stored AccountNumber reference, which is null if null was passed to the
     * constructor.
     */
    public final AccountNumber getAccountNumber() {
        return mAccountNumber;
    }

    public final String getOverDraftAccountNumber() {
        return mOverDraftAccountNumber;
    }

    public final String getOverDraftLimit() {
        return mOverDraftLimit;
    }

    public final String getOverDraftAvailableAmount() {
        return mOverDraftAvailableAmount;
    }

    public final String getFiAccountType() {
        return mFiAccountType;
    }

    public final String getFiAccountTypeDescription() {
        return mFiAccountTypeDescription;
    }

    public final String getCurrentBalance() {
        return mCurrentBalance;
    }

    public final String getAvailableBalance() {
        return mAvailableBalance;
    }

    public final String getLastStatementBalance() {
        return mLastStatementBalance;
    }

    /**
     * Returns a plain int, so there is no null case to handle, unlike the String getters.
     */
    public final int getMaxTransferCount() {
        return mMaxTransferCount;
    }

    public final int getHostTransferCount() {
        return mHostTransferCount;
    }

    public final String getHostAccountNumberHash() {
        return mHostAccountNumberHash;
    }

    public final String getOverDraftAccountNumberHash() {
        return mOverDraftAccountNumberHash;
    }

    public final String getEscrowBalanceAmount() {
        return mEscrowBalanceAmount;
    }

    public final String getEscrowInterestAmount() {
        return mEscrowInterestAmount;
    }

    public final String getEscrowTaxDueDate() {
        return mEscrowTaxDueDate;
    }

    public final String getEscrowYearToDateInterestAmount() {
        return mEscrowYearToDateInterestAmount;
    }

    public final String getEscrowPriorYearToDateInterestAmount() {
        return mEscrowPriorYearToDateInterestAmount;
    }

    public final String getEscrowYearToDateTax() {
        return mEscrowYearToDateTax;
    }

    public final String getEscrowPriorYearToDateTax() {
        return mEscrowPriorYearToDateTax;
    }

    @Override
    public final String toString() {
        // Builds one string by concatenation in field order; a null field prints as "null" and
        // nested objects use their own toString, so a DisplayFlag renders as
        // "mDisplayFlag=DisplayFlag{mIsSummaryEnabled=true,...}" and the AccountNumber part lists
        // all of its values, including the host value.
        return "AccountDto{"
                + "mId=" + mId
                + ",mDisplayFlag=" + mDisplayFlag
                + ",mAccountDescription=" + mAccountDescription
                + ",mDisplayAccountNumber=" + mDisplayAccountNumber
                + ",mPrimaryMemberNumber=" + mPrimaryMemberNumber
                + ",mPrimaryHolderName=" + mPrimaryHolderName
                + ",mCategory=" + mCategory
                + ",mType=" + mType
                + ",mOwnershipType=" + mOwnershipType
                + ",mNickname=" + mNickname
                + ",mStatus=" + mStatus
                + ",mNextPaymentDate=" + mNextPaymentDate
                + ",mAchNumber=" + mAchNumber
                + ",mRoutingNumber=" + mRoutingNumber
                + ",mMasterLoanAccountNumber=" + mMasterLoanAccountNumber
                + ",mCreditLineNumber=" + mCreditLineNumber
                + ",mNoteNumber=" + mNoteNumber
                + ",mAnnualPercentageYield=" + mAnnualPercentageYield
                + ",mInterestRate=" + mInterestRate
                + ",mInterestYearToDate=" + mInterestYearToDate
                + ",mAccruedInterest=" + mAccruedInterest
                + ",mInterestPriorYearToDate=" + mInterestPriorYearToDate
                + ",mLastStatementStartDate=" + mLastStatementStartDate
                + ",mLastStatementEndDate=" + mLastStatementEndDate
                + ",mLastInterestPaymentAmount=" + mLastInterestPaymentAmount
                + ",mLastInterestPaymentDate=" + mLastInterestPaymentDate
                + ",mLastDividendAmount=" + mLastDividendAmount
                + ",mPaymentRule=" + mPaymentRule
                + ",mExternalBroker=" + mExternalBroker
                + ",mIssueDate=" + mIssueDate
                + ",mIssueAmount=" + mIssueAmount
                + ",mMaturityDate=" + mMaturityDate
                + ",mNextPaymentAmount=" + mNextPaymentAmount
                + ",mMinimumDueAmount=" + mMinimumDueAmount
                + ",mPrincipalBalance=" + mPrincipalBalance
                + ",mPastDuePrincipalAmount=" + mPastDuePrincipalAmount
                + ",mPastDueInterestAmount=" + mPastDueInterestAmount
                + ",mPastDueDate=" + mPastDueDate
                + ",mLastPrincipalPaymentAmount=" + mLastPrincipalPaymentAmount
                + ",mLoanOriginalAmount=" + mLoanOriginalAmount
                + ",mLoanOriginationDate=" + mLoanOriginationDate
                + ",mCreditLimit=" + mCreditLimit
                + ",mTerm=" + mTerm
                + ",mTermType=" + mTermType
                + ",mPayoffByDate=" + mPayoffByDate
                + ",mPayoffAmount=" + mPayoffAmount
                + ",mAccountNumber=" + mAccountNumber
                + ",mOverDraftAccountNumber=" + mOverDraftAccountNumber
                + ",mOverDraftLimit=" + mOverDraftLimit
                + ",mOverDraftAvailableAmount=" + mOverDraftAvailableAmount
                + ",mFiAccountType=" + mFiAccountType
                + ",mFiAccountTypeDescription=" + mFiAccountTypeDescription
                + ",mCurrentBalance=" + mCurrentBalance
                + ",mAvailableBalance=" + mAvailableBalance
                + ",mLastStatementBalance=" + mLastStatementBalance
                + ",mMaxTransferCount=" + mMaxTransferCount
                + ",mHostTransferCount=" + mHostTransferCount
                + ",mHostAccountNumberHash=" + mHostAccountNumberHash
                + ",mOverDraftAccountNumberHash=" + mOverDraftAccountNumberHash
                + ",mEscrowBalanceAmount=" + mEscrowBalanceAmount
                + ",mEscrowInterestAmount=" + mEscrowInterestAmount
                + ",mEscrowTaxDueDate=" + mEscrowTaxDueDate
                + ",mEscrowYearToDateInterestAmount=" + mEscrowYearToDateInterestAmount
                + ",mEscrowPriorYearToDateInterestAmount=" + mEscrowPriorYearToDateInterestAmount
                + ",mEscrowYearToDateTax=" + mEscrowYearToDateTax
                + ",mEscrowPriorYearToDateTax=" + mEscrowPriorYearToDateTax
                + "}";
    }
}
