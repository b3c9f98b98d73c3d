package com.banking.notifications.events.destinations;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.request.OperationType;

/**
 * Event for when creation of destination has succeeded on server.
 */
public final class CreateDestinationEvent extends NotificationEvent {

    /**
     * No payload: success is signalled by the CREATE_DESTINATION type and tracking id alone.
     */
    public CreateDestinationEvent(int trackingId) {
        super(trackingId, OperationType.CREATE_DESTINATION);
    }
}
