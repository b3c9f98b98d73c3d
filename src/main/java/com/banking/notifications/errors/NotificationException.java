package com.banking.notifications.errors;

/**
 * Generic exception that can be thrown from the SDK.
 */
public final class NotificationException extends Exception {
    /**
     * Empty constructor.
     */
    public NotificationException() {
        // Without a description, getMessage() returns null, so code that logs the message must
        // handle null.
        super();
    }

    /**
     * Constructor of the exception including the description of the exception in text format.
     *
     * @param description as text.
     */
    public NotificationException(String description) {
        super(description);
    }
}
