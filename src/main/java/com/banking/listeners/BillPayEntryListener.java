package com.banking.listeners;

import com.banking.activities.BillPayActivity;

/**
 * A listener component reacting to list item actions.
 */
public interface BillPayEntryListener {

    /**
     * Reacts to a selected entry.
     * @param listener the entry under action
     */
    void onBillPaySelected(final BillPayActivity.PayeeRefreshListener listener);

    /**
     * Reacts to a removed entry.
     * @param listener the entry under action
     */
    void onBillPayRemoved(final BillPayActivity.PayeeRefreshListener listener);

}
