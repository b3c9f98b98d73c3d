package com.banking.listeners;

import android.os.Message;

/**
 * A listener for a message dispatch and lifecycle callbacks.
 */
public interface LifecycleListener {
    /**
     * Receives a lifecycle-related message; the other three methods mirror start, pause and
     * resume.
     */
    void onLifecycleMessage(Message message);

    void onStart();

    void onPause();

    void onResumed();
}
