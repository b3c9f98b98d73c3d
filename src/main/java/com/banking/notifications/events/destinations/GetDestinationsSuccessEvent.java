/*
 * Success event for fetching destinations: wraps the server's DestinationList with the request's
 * tracking id under GET_DESTINATIONS.
 */
package com.banking.notifications.events.destinations;

import com.banking.notifications.channel.DestinationList;
import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.request.OperationType;

/**
 * Event for when destination has been retrieved from server successfully.
 */
public final class GetDestinationsSuccessEvent extends NotificationEvent {

    /**
     * Final, so the list reference cannot be swapped after the event is built.
     */
    public final DestinationList destinations;

    public GetDestinationsSuccessEvent(int trackingId, DestinationList destinations) {
        super(trackingId, OperationType.GET_DESTINATIONS);
        this.destinations = destinations;
    }

    @Override
    public final String toString() {
        // Calls toString on the list directly, so a null list makes this throw
        // NullPointerException.
        return "GetNSDestinationsSuccessEvent{" + "mDestinations=" + destinations.toString() + '}';
    }
}
