/*
 * Holds one account's transaction history as read by the Simple XML framework: the account id, the
 * range start date and the inline list of history items. After reading, the commit hook copies
 * every item that qualifies for a check image into a separate check list that is not part of the
 * XML. mergeTransactionList appends another container's items and checks, and getDaysDifference
 * measures how far back the start date lies.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.history.HistoryItem;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Contains account transaction data.
 */
@Root(name = "AccountTransactions", strict = false)
public class TransactionHistoryContainer extends BaseDataContainer {
    private static final String TAG = "TransactionHistoryContainer";

    public static final String TRANSACTION_TYPE_CHECK = "CHECK";

    @Element(name = "accountId", required = false)
    private String mAccountId;
    @Element(name = "startDate", required = false)
    @Path("range")
    private String mStartDate;
    @ElementList(inline =  true, required = false)
    private List<HistoryItem> mHistoryItems = new ArrayList<>();

    /**
     * Filled only by buildCheckTransactions and by merging; it has no XML annotation.
     */
    private List<HistoryItem> mCheckTransactions = new ArrayList<>();

    public final String getStartDate() {
        return mStartDate;
    }

    public final List<HistoryItem> getTransactionList() {
        return mHistoryItems;
    }

    public final String getAccountId() {
        return mAccountId;
    }

    public final void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public List<HistoryItem> getCheckTransactionList() {
        return mCheckTransactions;
    }

    /**
     * Takes the other container's start date and appends its items and checks; a null item list on
     * the other side leaves this one unchanged. If this list was null, both lists are recreated
     * first so the two stay in step.
     */
    public void mergeTransactionList(TransactionHistoryContainer transactionHistoryContainer) {
        if (transactionHistoryContainer == null) {
            return;
        }

        mStartDate = transactionHistoryContainer.getStartDate();
        List<HistoryItem> historyIts = transactionHistoryContainer.getTransactionList();
        List<HistoryItem> checkItems = transactionHistoryContainer.getCheckTransactionList();
        if (historyIts != null) {
            if (mHistoryItems == null) {
                mHistoryItems = new ArrayList<>();
                mCheckTransactions = new ArrayList<>();
            }

            mHistoryItems.addAll(historyIts);
            mCheckTransactions.addAll(checkItems);
        }
    }

    /**
     * Days from the start date to now as DateUtils.daysBetween counts them, plus one; an
     * unparseable start date gives 0.
     */
    public int getDaysDifference() {
        int days;
        try {
            days = DateUtils.daysBetween(DateUtils.parseIsoWithOffset(getStartDate(), "yyyy-MM-dd"), new Date());
        } catch (ParseException e) {
            return 0;
        }

        return days + 1;
    }

    /**
     * Runs after parsing; calling it again would add every qualifying item a second time, since
     * the check list is never cleared.
     */
    @Commit
    public void buildCheckTransactions() {
        for (HistoryItem item : mHistoryItems) {
            addCheckData(item);
        }

        new StringBuilder("Number of checks parsed: ").append(mCheckTransactions.size());
        DeviceUtils.checkLogEnabled();
    }

    private void addCheckData(final HistoryItem item) {
        try {
            // An item qualifies when it has a non-empty check number,
            // DeviceUtils.isCheckImagingExpired returns false for its transaction date, and it is
            // not pending; an unparseable date skips the item.
            if (item.getCheckNumber() != null && !item.getCheckNumber().isEmpty() && !DeviceUtils.isCheckImagingExpired(DateUtils.parseIsoWithOffset(item.getTransactionDate(), "yyyy-MM-dd")) && !item.isPending()) {
                item.setHasCheckImage(true);
                mCheckTransactions.add(item);
            }
        } catch (ParseException e) {
            new StringBuilder(": addCheckData() ParseException: ").append(e.getMessage());
            DeviceUtils.checkLogEnabled();
        }
    }
}
