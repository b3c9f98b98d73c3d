package com.banking.notifications.errors;

/**
 * Exception thrown by the notification managers, carrying the category of the failure.
 */
public final class ErrorType extends StatusCodeException {

    /**
     * Failure categories of the notification managers.
     */
    public interface ErrorCategory {
        int PUSH_DISABLED = 1;
        int PROCESSING_ERROR = 2;
        int NULL_LISTENER = 3;
        int LISTENER_ATTACHED = 4;
        int REQUEST_FAILED = 5;
        int NOT_READY = 6;
        int NULL_CONTEXT = 7;
        int MISSING_CUSTOMER_ID = 8;
        int MISSING_DATA = 9;
    }

    public ErrorType(int category, String message) {
        super(category, message);
    }

    public ErrorType(int category, Throwable cause) {
        super(category, cause);
    }
}
