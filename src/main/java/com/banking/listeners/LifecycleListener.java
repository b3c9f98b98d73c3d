package com.banking.listeners;

import android.os.Message;

/**
 * A listener for the account data that LoginService loads after login.
 */
public interface LifecycleListener {
    /**
     * Receives a service message; the other three methods refresh the account card, take the
     * updated accounts and finish a successful load.
     */
    void onServiceMessage(Message message);

    void refreshAccountCard();

    void onAccountsUpdated();

    void onServiceSuccess();
}
