/*
 * Carries the id of a destination to delete, with a toString that wraps the base text and that id.
 */
package com.banking.notifications.destinations;

import com.banking.notifications.request.NotificationSender;

/**
 * Creates send request for deleting a notification destination.
 */
public final class DeleteDestinationSender extends NotificationSender {

    public String destinationId;

    @Override
    public String toString() {
        return "NSDeleteDestinationSender{"
                + super.toString()
                + " mDestinationId='"
                + destinationId
                + '\''
                + '}';
    }

    /**
     * This constructor is protected and passes null for the operation type, headers and listener,
     * and it sets no handler, so the id has to be assigned through the public field.
     */
    protected DeleteDestinationSender() {
        super(null, null, null);
    }
}
