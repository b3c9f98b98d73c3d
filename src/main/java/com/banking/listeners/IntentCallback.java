package com.banking.listeners;

import android.content.Intent;

/**
 * Callback for an intent response handling.
 */
public interface IntentCallback {

    /**
     * Invoked when an intent is received.
     * @param data the intent received by the callback method
     */
    void onIntentReceived(Intent data);
}
