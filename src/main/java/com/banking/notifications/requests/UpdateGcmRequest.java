package com.banking.notifications.requests;

import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.OperationType;
import com.banking.notifications.request.RequestConfig;

/**
 * Internal request for updating the GCM registration id.
 */
public final class UpdateGcmRequest extends RequestConfig {

    /**
     * GCMRegistrationId identifier to set to the destination.
     */
    public final String registrationId;

    /**
     * @param listener of the results.
     */
    public UpdateGcmRequest(NotificationListener listener, String registrationId) {
        // The registration id travels in this class's own field rather than through RequestConfig,
        // whose second argument is null here.
        super(OperationType.UPDATE_GCM, null, listener);
        this.registrationId = registrationId;
    }

}
