/*
 * Carries a quick-balance view's account balance, its transaction list and three display flags,
 * all set and read through plain accessors.
 */
package com.banking.model.datacontainer;

import di.com.commonmodule.model.AccountBalance;
import di.com.commonmodule.model.TransactionData;

import java.util.ArrayList;

public class QuickBalanceDataContainer extends BaseDataContainer {

    /**
     * Null until setmQuickBalanceData is called.
     */
    private AccountBalance mQuickBalanceData;
    /**
     * Null until setmTransactionList is called. The setter stores the caller's list object itself,
     * so later changes to that list show here.
     */
    private ArrayList<TransactionData> mTransactionList;
    /**
     * All three flags start false and change only through their setters.
     */
    private boolean showTransactions = false;
    private boolean hideTransactionsLink = false;
    private boolean showTransactionError = false;

    public AccountBalance getmQuickBalanceData() {
        return mQuickBalanceData;
    }

    public void setmQuickBalanceData(AccountBalance mQuickBalanceData) {
        this.mQuickBalanceData = mQuickBalanceData;
    }

    public ArrayList<TransactionData> getmTransactionList() {
        return mTransactionList;
    }

    public void setmTransactionList(ArrayList<TransactionData> mTransactionList) {
        this.mTransactionList = mTransactionList;
    }

    public boolean isShowTransactions() {
        return showTransactions;
    }

    public void setShowTransactions(boolean showTransactions) {
        this.showTransactions = showTransactions;
    }

    public boolean isHideTransactionsLink() {
        return hideTransactionsLink;
    }

    public void setHideTransactionsLink(boolean hideTransactionsLink) {
        this.hideTransactionsLink = hideTransactionsLink;
    }

    public boolean isShowTransactionError() {
        return showTransactionError;
    }

    public void setShowTransactionError(boolean showTransactionError) {
        this.showTransactionError = showTransactionError;
    }
}
