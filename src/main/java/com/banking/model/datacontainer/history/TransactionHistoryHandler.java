package com.banking.model.datacontainer.history;

import android.text.TextUtils;

import com.banking.model.datacontainer.AccountDetailsDataContainer;
import com.banking.model.datacontainer.TransactionHistoryContainer;
import com.banking.model.request.beans.TransactionHistoryInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * TransactionHistoryHandler maintains the history records of one TransactionHistory.
 * End user scenario is as follows:
 * 1. User select one of their Account
 * 2. User able to view it's TransactionHistory
 * 3. User Scroll their History to the bottom of the list
 * 4. App auto gather 30 more days of history each time when user scrolled to bottom of the list
 * 5. User can utilize History Filter capability to search for a set of transactions
 */
public class TransactionHistoryHandler {

    private static final String TAG = "TransactionHistoryHandler";
    /**
     * Static, so one lock is shared by every handler instance and by the session container access
     * below.
     */
    private static final Object lock = new Object();
    private List<HistoryItem> mHistoryList;
    private List<HistoryItem> mCheckList;
    private List<HistoryItem> mHistoryDisplayList;
    private String mFilterQuery;

    private static final int MAX_NUMBER_OF_DAYS = 179;
    private static final int DAYS_TO_INCREMENT = 30;

    private String mAccountId = null;
    private boolean mIsLoading = false;
    private int mIntDaysVisible = 0;

    /**
     * Private: instances come only from setAccountHistoryData, which starts with empty lists and
     * no days loaded.
     */
    private TransactionHistoryHandler() {

        mHistoryList = Collections.synchronizedList(new ArrayList<HistoryItem>());
        mCheckList = Collections.synchronizedList(new ArrayList<HistoryItem>());
        mHistoryDisplayList = Collections.synchronizedList(new ArrayList<HistoryItem>());
    }

    /**
     * Retrieves the transaction history handler stored in the session's account details container.
     *
     * @return the stored handler, or null if there is no account details container
     */
    public static TransactionHistoryHandler getAccountHistoryData() {

        TransactionHistoryHandler transactionHistoryHandler = null;
        final AccountDetailsDataContainer detailsContainer = (AccountDetailsDataContainer) SessionState.getInstance().getDataContainer(
                AccountDetailsDataContainer.class.getName());

        if (detailsContainer != null) {

            synchronized (lock) {
                transactionHistoryHandler = detailsContainer.getHistoryHandler();
            }
        }

        return transactionHistoryHandler;
    }

    /**
     * Always returns a fresh handler for the account, replacing any stored one. When the session
     * has no account details container, the handler is returned without being stored.
     */
    public static TransactionHistoryHandler setAccountHistoryData(final String accountId) {

        final TransactionHistoryHandler transactionHistory = new TransactionHistoryHandler();
        transactionHistory.setAccountId(accountId);

        final AccountDetailsDataContainer detailsContainer = (AccountDetailsDataContainer) SessionState.getInstance().getDataContainer(
                AccountDetailsDataContainer.class.getName());

        if (detailsContainer != null) {

            synchronized (lock) {
                detailsContainer.setHistoryHandler(transactionHistory);
            }
        }

        return transactionHistory;
    }

    /**
     * Retrieve mHistoryList
     */
    public List<HistoryItem> getHistoryList() {

        return mHistoryList;
    }

    /**
     * Retrieve mCheckList
     */
    public List<HistoryItem> getCheckList() {

        return mCheckList;
    }

    /**
     * Retrieve mHistoryDisplayList
     */
    public List<HistoryItem> getHistoryDisplayList() {

        return mHistoryDisplayList;
    }

    /**
     * A null stored account matches only a null argument.
     */
    public boolean matchAccountId(final String accountId) {

        if (mAccountId == null) {

            return accountId == null;
        }

        return mAccountId.equals(accountId);
    }

    public String getAccountId() {

        return mAccountId;
    }

    public void setAccountId(final String accountId) {
        mAccountId = accountId;
    }

    public boolean hasHistory() {

        return !mHistoryList.isEmpty();
    }

    public boolean hasActiveQueryFilter() {

        return !TextUtils.isEmpty(mFilterQuery);
    }

    public boolean areMoreTransactionsAvailable() {

        // Turns false once six windows, counted as 180 days, have been requested.
        return MAX_NUMBER_OF_DAYS > mIntDaysVisible;
    }

    public String getFilterQuery() {

        return mFilterQuery;
    }

    public boolean onNextSetOfData(final TransactionHistoryContainer transHistoryData) {

        // Cleared first so that an empty reply still allows the next page. Returns true only when
        // the reply held transactions; an empty list is not merged.
        mIsLoading = false;

        boolean hasMoreTransactions = false;

        if (!transHistoryData.getTransactionList().isEmpty()) {

            merge(transHistoryData);
            hasMoreTransactions = true;
        }

        return hasMoreTransactions;
    }

    public void rollback() {

        // Steps back one window so the same range is asked for again, but a count below 30 is
        // left as it is. The loading flag is always cleared.
        if (mIntDaysVisible >= DAYS_TO_INCREMENT) {

            mIntDaysVisible -= DAYS_TO_INCREMENT;
        }

        mIsLoading = false;
    }

    public TransactionHistoryInfoObj getNextSetOfData() {

        // The counter advances by 30 per request (0, 30, ... 180), so at most six requests run,
        // covering days 0 to 179. A request already in flight blocks another one.
        if (mIsLoading || MAX_NUMBER_OF_DAYS < mIntDaysVisible) {

            return null;
        }

        final String accountId = getAccountId();

        if (TextUtils.isEmpty(accountId)) {

            return null;
        }

        // we have to load more data from server
        DeviceUtils.checkLogEnabled();

        final TransactionHistoryInfoObj trContainer = new TransactionHistoryInfoObj();
        trContainer.setAccountId(accountId);
        trContainer.setUserId(SessionState.getInstance().userId);

        final Calendar c = Calendar.getInstance();

        if (mIntDaysVisible > 0) {

            c.add(Calendar.DAY_OF_YEAR, -mIntDaysVisible);
            final String endDate = DateUtils.formatIsoDate(c.getTime());
            DeviceUtils.checkLogEnabled();
            trContainer.setEndDate(endDate);
        }

        // Windows are 30 days each, inclusive and contiguous. Counting today as day 0, the first
        // call sets no end date and starts at day 29. The next call ends at day 30 and starts at
        // day 59. The sixth call ends at day 150 and starts at day 179.
        c.add(Calendar.DAY_OF_YEAR, -(DAYS_TO_INCREMENT - 1));
        final String startDate = DateUtils.formatIsoDate(c.getTime());
        DeviceUtils.checkLogEnabled();
        trContainer.setStartDate(startDate);

        // The counter and the loading flag are set before any response arrives. onNextSetOfData or
        // rollback must then be called to clear the flag, or no further page is ever requested.
        mIntDaysVisible += DAYS_TO_INCREMENT;

        mIsLoading = true;

        return trContainer;
    }

    public void merge(final TransactionHistoryContainer transHistoryData) {

        if (transHistoryData == null) {

            return;
        }

        synchronized (lock) {

            // The first merge into a handler with no account adopts the incoming account. Data for
            // any other account is then ignored.
            if (mAccountId == null) {
                mAccountId = transHistoryData.getAccountId();
            }

            if (transHistoryData.getAccountId().equals(mAccountId)) {

                final List<HistoryItem> incomingTransactions = transHistoryData.getTransactionList();

                if ((incomingTransactions != null) && !incomingTransactions.isEmpty()) {

                    // Incoming items are appended without removing ones equal to existing entries,
                    // then sorted pending first and then by date. Checks are merged only alongside
                    // a non-empty transaction list.
                    mHistoryList.addAll(incomingTransactions);
                    Collections.sort(mHistoryList);

                    final List<HistoryItem> checksToMerge = transHistoryData.getCheckTransactionList();

                    if ((checksToMerge != null) && !checksToMerge.isEmpty()) {
                        mCheckList.addAll(checksToMerge);
                        Collections.sort(mCheckList);
                    }

                    resetDisplayList();
                }
            }
        }
    }

    /**
     * Update the current value of the filter keyword for transaction history.
     * @param query The keyword by which to filter the transaction history. If set to null or empty string,
     * the entire transaction history is shown.
     * @return True if the value of the filter was changed as a result of this method call, false if it
     * was not changed.
     */
    public boolean updateFilter(final String query) {

        // Null and empty both mean no filter. The query is lowercased before comparing, so "ATM"
        // after "atm" counts as no change and returns false.
        String newQuery = null;

        if (!TextUtils.isEmpty(query)) {

            newQuery = query.toLowerCase();
        }

        boolean filterUpdated = false;

        if (!TextUtils.equals(mFilterQuery, newQuery)) {

            synchronized (lock) {

                mFilterQuery = newQuery;
                resetDisplayList();
                filterUpdated = true;
            }
        }

        return filterUpdated;
    }

    /* Utility methods */

    private void resetDisplayList() {

        // Builds a new list first and then refills the same display list instance, since callers
        // keep the reference returned by getHistoryDisplayList.
        final List<HistoryItem> filteredList = filterHistory(mHistoryList, mFilterQuery);
        mHistoryDisplayList.clear();
        mHistoryDisplayList.addAll(filteredList);
    }

    private static List<HistoryItem> filterHistory(final List<HistoryItem> transactionList, final String filterQuery) {

        final List<HistoryItem> filteredList = new ArrayList<>();

        if (!TextUtils.isEmpty(filterQuery)) {

            for (final HistoryItem transaction : transactionList) {

                if (isFilterMatch(transaction, filterQuery)) {

                    filteredList.add(transaction);
                }
            }
        } else {

            filteredList.addAll(transactionList);
        }

        return filteredList;
    }

    private static boolean isFilterMatch(final HistoryItem transaction, final String filterQuery) {

        boolean isMatch = false;

        if (transaction != null) {

            // Match against transaction description
            isMatch = isMatch(transaction.getDisplayDescription(), filterQuery);

            // Match against transaction amount
            if (!isMatch) {

                isMatch = isMatch(transaction.getDisplayAmount(), filterQuery);
            }
        }

        return isMatch;
    }

    /**
     * The filter is expected in lowercase, as updateFilter stores it. An empty or null parent
     * never matches.
     */
    private static boolean isMatch(final String parent, final String filter) {

        final boolean isMatch;

        if (!TextUtils.isEmpty(parent)) {

            isMatch = parent.toLowerCase().contains(filter);
        } else {

            isMatch = false;
        }

        return isMatch;
    }
}
