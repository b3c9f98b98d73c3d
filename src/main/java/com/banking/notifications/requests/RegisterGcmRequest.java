package com.banking.notifications.requests;

import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.OperationType;
import com.banking.notifications.request.RequestConfig;

/**
 * Internal request for GCM registration.
 */
public final class RegisterGcmRequest extends RequestConfig {

    /**
     * Initialises the destination object registration request.
     *
     * @param listener of the results.
     */
    public RegisterGcmRequest(NotificationListener listener) {
        // Registration needs no payload, so null is passed as the second RequestConfig argument,
        // and results go to listener.
        super(OperationType.REGISTER_GCM, null, listener);
    }

}
