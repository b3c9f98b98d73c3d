/*
 * Success event for deleting a destination, tagged DELETE_DESTINATION and carrying the deleted
 * destination's id.
 */
package com.banking.notifications.events.destinations;

import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.request.OperationType;

/**
 * Event for deleting destination from server.
 */
public final class DeleteDestinationEvent extends NotificationEvent {


    public String destinationId;

    /**
     * The operation type is fixed; only the tracking id and destination id vary per event.
     */
    public DeleteDestinationEvent(int trackingId, String destinationId) {
        super(trackingId, OperationType.DELETE_DESTINATION);
        this.destinationId = destinationId;
    }
}
