package com.banking.listeners;

import com.banking.activities.BillPayActivity;

/**
 * A host that keeps the payee refresh listeners of its screens.
 */
public interface BillPayEntryListener {

    /**
     * Adds a payee refresh listener.
     * @param listener the listener to add
     */
    void addPayeeRefreshListener(final BillPayActivity.PayeeRefreshListener listener);

    /**
     * Removes a payee refresh listener.
     * @param listener the listener to remove
     */
    void removePayeeRefreshListener(final BillPayActivity.PayeeRefreshListener listener);

}
