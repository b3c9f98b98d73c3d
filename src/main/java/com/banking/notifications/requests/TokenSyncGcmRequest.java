package com.banking.notifications.requests;

import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.OperationType;
import com.banking.notifications.request.RequestConfig;

/**
 * Internal request for GCM token synchronization.
 */
public final class TokenSyncGcmRequest extends RequestConfig {

    /**
     * @param listener of the results.
     */
    public TokenSyncGcmRequest(NotificationListener listener) {
        // As in registration, null is the second RequestConfig argument, and only the listener is
        // supplied.
        super(OperationType.TOKEN_SYNC_GCM, null, listener);
    }

}
