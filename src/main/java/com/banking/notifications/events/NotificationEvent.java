/*
 * Base for success events: each subclass passes its request's tracking id and a fixed operation
 * type up to this constructor.
 */
package com.banking.notifications.events;

import com.banking.notifications.request.OperationType;

public abstract class NotificationEvent {

    public int trackingId;

    public OperationType type;

    public NotificationEvent(int trackingId, OperationType operationType) {
        this.trackingId = trackingId;
        this.type = operationType;
    }

    @Override
    public String toString() {
        // Prints only the type name; the tracking id is left out.
        return "NotificationEvent{" + "mType=" + this.type.name() + '}';
    }
}
