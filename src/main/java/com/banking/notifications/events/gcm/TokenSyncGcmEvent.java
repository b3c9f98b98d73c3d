package com.banking.notifications.events.gcm;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.request.OperationType;

/**
 * Event for token synchronization request for push messages.
 */
public final class TokenSyncGcmEvent extends NotificationEvent {

    /**
     * Carries no payload: the tracking id and the TOKEN_SYNC_GCM type are all it reports.
     */
    public TokenSyncGcmEvent(int trackingId) {
        super(trackingId, OperationType.TOKEN_SYNC_GCM);
    }

}
