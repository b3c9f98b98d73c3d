package com.banking.listeners;

import android.content.Intent;

/**
 * A listener for intent messages.
 */
public interface IntentListener {

    /**
     * Reacts to an intent message.
     * @param intent the intent received
     */
    void handleIntent(Intent intent);

}
