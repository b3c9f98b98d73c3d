package com.banking.notifications.events.destinations;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.request.OperationType;

/**
 * Event for when update of destination has succeeded on server.
 */
public final class UpdateDestinationEvent extends NotificationEvent {

    /**
     * No payload: the UPDATE_DESTINATION type and tracking id are the whole result.
     */
    public UpdateDestinationEvent(int trackingId) {
        super(trackingId, OperationType.UPDATE_DESTINATION);
    }

}
