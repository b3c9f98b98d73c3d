package com.di.cmf.accounts;

/**
 * Represents the account displayed places flags.
 */
public final class DisplayFlag {

    /**
     * Stored independently of mIsDisplayableInSummary. Nothing in this class makes either flag
     * imply the other.
     */
    final boolean mIsSummaryEnabled;

    /** If we should load transactions and display in history page. */
    final boolean mIsHistoryEnabled;

    /** If the account should be displayed in summary page. */
    final boolean mIsDisplayableInSummary;

    /** If the account should appear in the list of transfer to. */
    final boolean mIsDisplayableInTransferTo;

    /** If the account should appear in the list of transfer from. */
    final boolean mIsDisplayableInTransferFrom;

    /**
     * All five parameters are booleans in a fixed order, so swapping two of them compiles without
     * warning. Match the order exactly. No combination of values is rejected.
     */
    public DisplayFlag(boolean isSummaryEnabled, boolean isHistoryEnabled, boolean isDisplayableInSummary, boolean isDisplayableInTransferTo, boolean isDisplayableInTransferFrom) {
        this.mIsSummaryEnabled = isSummaryEnabled;
        this.mIsHistoryEnabled = isHistoryEnabled;
        this.mIsDisplayableInSummary = isDisplayableInSummary;
        this.mIsDisplayableInTransferTo = isDisplayableInTransferTo;
        this.mIsDisplayableInTransferFrom = isDisplayableInTransferFrom;
    }

    public final boolean getIsSummaryEnabled() {
        return mIsSummaryEnabled;
    }

    
    /**
     * If we should load transactions and display in history page.
     */
    public final boolean getIsHistoryEnabled() {
        return mIsHistoryEnabled;
    }

    
    /**
     * If the account should be displayed in summary page.
     */
    public final boolean getIsDisplayableInSummary() {
        return mIsDisplayableInSummary;
    }

    
    /**
     * If the account should appear in the list of transfer to.
     */
    public final boolean getIsDisplayableInTransferTo() {
        return mIsDisplayableInTransferTo;
    }

    
    /**
     * If the account should appear in the list of transfer from.
     */
    public final boolean getIsDisplayableInTransferFrom() {
        return mIsDisplayableInTransferFrom;
    }

    @Override
    public final String toString() {
        // Prints all five flags in declaration order. Add any new flag here as well as to the
        // constructor.
        return "DisplayFlag{"
                + "mIsSummaryEnabled=" + mIsSummaryEnabled
                + ",mIsHistoryEnabled=" + mIsHistoryEnabled
                + ",mIsDisplayableInSummary=" + mIsDisplayableInSummary
                + ",mIsDisplayableInTransferTo=" + mIsDisplayableInTransferTo
                + ",mIsDisplayableInTransferFrom=" + mIsDisplayableInTransferFrom
                + "}";
    }
}
