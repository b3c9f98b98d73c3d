package com.banking.notifications.request;

import java.util.Map;

/**
 * A request of the Notification Service: its operation, headers and listener. Subclasses set
 * {@link #handler} to the endpoint they call.
 */
public abstract class NotificationSender extends RequestConfig {

    protected NotificationSender(final OperationType type, final Map<String, String> headers,
                                 final NotificationListener listener) {
        super(type, headers, listener);
    }
}
