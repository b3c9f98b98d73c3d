package com.banking.notifications.events;

import com.banking.notifications.errors.RequestException;
import com.banking.notifications.request.ErrorType;
import com.banking.notifications.request.OperationType;

/**
 * Error event caused by a failed request, carrying the exception that caused the failure.
 */
public final class NotificationFailureEvent extends NotificationErrorEvent {

    /**
     * Constructor of the event, specifying the type of operation that caused this event.
     *
     * @param type      operation type that caused this event.
     * @param exception exception that caused this failure.
     */
    public NotificationFailureEvent(int trackingId, OperationType type, ErrorType errorType, RequestException exception) {
        // No ErrorInfo is passed because the failure comes from an exception, not a server
        // response. The exception becomes the cause.
        super(trackingId, type, null, errorType, exception);
    }
}
