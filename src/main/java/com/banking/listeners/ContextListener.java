package com.banking.listeners;

import android.content.Context;

/**
 * Used to deliver a context.
 */
public interface ContextListener {
    /**
     * Delivers a Context to the receiver once it is ready for use.
     */
    void onContextReady(Context context);
}
