package com.banking.listeners;

import android.content.Context;

/**
 * A listener told when a context goes away.
 */
public interface ContextListener {
    /**
     * Invoked when the given Context is being destroyed, so the receiver can release what it
     * holds on it.
     */
    void onContextDestroyed(Context context);
}
