/*
 * Holds one account's balance data as strings for the watch side and moves it to and from a
 * Wearable DataMap. The key constants are shared: the DataMap constructor and putToDataMap use
 * them for the data layer, and the grid adapter reuses them as Bundle keys for the balance card.
 * The DataMap constructor and putToDataMap write and read the same ten keys, so a balance survives
 * a round trip unchanged. The card layout fields are fixed defaults that neither constructor sets.
 */
package com.banking.datacontainers;

import android.view.Gravity;

import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;

public class WearBalance implements Serializable {

    /**
     * These keys name both the DataMap entries here and the fragment arguments built by the grid
     * adapter, so renaming one changes both paths.
     */
    public static final String WEAR_BALANCE_ID = "id";
    public static final String WEAR_BALANCE_CATEGORY = "category";
    public static final String WEAR_BALANCE_DISPLAY_NAME = "displayName";
    public static final String WEAR_BALANCE_ACCOUNT_NUMBER = "accountNumber";
    public static final String WEAR_BALANCE_CURRENT_BALANCE = "currentBalance";
    public static final String WEAR_BALANCE_AVAILABLE_BALANCE = "availableBalance";
    public static final String WEAR_BALANCE_NEXT_PAYMENT_AMOUNT = "nextPaymentAmount";
    public static final String WEAR_BALANCE_NEXT_PAYMENT_DATE = "nextPaymentDate";
    public static final String WEAR_BALANCE_LAST_STATEMENT_BALANCE = "lastStatementBalance";
    /**
     * The hidden flag travels in the DataMap only; the adapter never copies it into the card's
     * Bundle.
     */
    public static final String WEAR_BALANCE_HIDDEN = "hidden";

    private String category;
    private String displayName;
    private String accountNumber;
    private String currentBalance;
    private String availableBalance;
    private String nextPaymentAmount;
    private String nextPaymentDate;
    private String lastStatementBalance;
    /**
     * Kept as a String, not a boolean, exactly as it arrives from the DataMap.
     */
    private String isHidden;
    private String accountId;
    /**
     * This field and the three below keep their initial values because no constructor or setter
     * changes them.
     */
    private int cardGravity = Gravity.BOTTOM;
    private boolean expansionEnabled = true;
    private float expansionFactor = 1.0f;
    private int expansionDirection = 1;

    public WearBalance(String category, String displayName, String accountNumber, String currentBalance, String availableBalance,
                       String nextPaymentAmount, String nextPaymentDate, String lastStatementBalance, String isHidden, String accountId) {
        this.category = category;
        this.displayName = displayName;
        this.accountNumber = accountNumber;
        this.currentBalance = currentBalance;
        this.availableBalance = availableBalance;
        this.nextPaymentAmount = nextPaymentAmount;
        this.nextPaymentDate = nextPaymentDate;
        this.lastStatementBalance = lastStatementBalance;
        this.isHidden = isHidden;
        this.accountId = accountId;


    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getCategory() {
        return category;
    }

    public String getNextPaymentAmount() {
        return nextPaymentAmount;
    }

    public String getNextPaymentDate() {
        return nextPaymentDate;
    }

    public String getLastStatementBalance() {
        return lastStatementBalance;
    }

    /**
     * Returns the raw String value, so callers must interpret its contents themselves.
     */
    public String isHidden() {
        return isHidden;
    }

    public int getCardGravity() {
        return cardGravity;
    }

    public boolean isExpansionEnabled() {
        return expansionEnabled;
    }

    public float getExpansionFactor() {
        return expansionFactor;
    }

    public int getExpansionDirection() {
        return expansionDirection;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Pulls each value by key and passes it to the main constructor in that constructor's order,
     * with the account id last; a key missing from the map reaches the field as whatever
     * DataMap.getString returns for it.
     */
    public WearBalance(DataMap accountBalance) {
        this(accountBalance.getString(WEAR_BALANCE_CATEGORY),
                accountBalance.getString(WEAR_BALANCE_DISPLAY_NAME),
                accountBalance.getString(WEAR_BALANCE_ACCOUNT_NUMBER),
                accountBalance.getString(WEAR_BALANCE_CURRENT_BALANCE),
                accountBalance.getString(WEAR_BALANCE_AVAILABLE_BALANCE),
                accountBalance.getString(WEAR_BALANCE_NEXT_PAYMENT_AMOUNT),
                accountBalance.getString(WEAR_BALANCE_NEXT_PAYMENT_DATE),
                accountBalance.getString(WEAR_BALANCE_LAST_STATEMENT_BALANCE),
                accountBalance.getString(WEAR_BALANCE_HIDDEN),
                accountBalance.getString(WEAR_BALANCE_ID));
    }

    /**
     * Writes all ten fields into the caller's map and returns that same map, so calls can be
     * chained; the keys match the ones the DataMap constructor reads.
     */
    public DataMap putToDataMap(DataMap accountBalance) {
        accountBalance.putString(WEAR_BALANCE_CATEGORY, category);
        accountBalance.putString(WEAR_BALANCE_DISPLAY_NAME, displayName);
        accountBalance.putString(WEAR_BALANCE_ACCOUNT_NUMBER, accountNumber);
        accountBalance.putString(WEAR_BALANCE_CURRENT_BALANCE, currentBalance);
        accountBalance.putString(WEAR_BALANCE_AVAILABLE_BALANCE, availableBalance);
        accountBalance.putString(WEAR_BALANCE_NEXT_PAYMENT_AMOUNT, nextPaymentAmount);
        accountBalance.putString(WEAR_BALANCE_NEXT_PAYMENT_DATE, nextPaymentDate);
        accountBalance.putString(WEAR_BALANCE_LAST_STATEMENT_BALANCE, lastStatementBalance);
        accountBalance.putString(WEAR_BALANCE_HIDDEN, isHidden);
        accountBalance.putString(WEAR_BALANCE_ID, accountId);
        return accountBalance;
    }


}
