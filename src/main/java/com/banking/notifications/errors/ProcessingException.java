package com.banking.notifications.errors;

/**
 * Internal exception thrown when processing inside the SDK fails.
 */
public final class ProcessingException extends Exception {

    /**
     * Constructor of the exception including the description of the exception in text format.
     *
     * @param message error message.
     */
    public ProcessingException(String message) {
        super(message);
    }

    /**
     * Constructor of the exception including the description of the exception in text format
     * and the actual throwable cause.
     *
     * @param message error message.
     * @param cause   cause of the exception.
     */
    public ProcessingException(String message, Throwable cause) {
        // Keeping the cause preserves the underlying stack trace. getCause() returns it, and
        // printStackTrace adds a "Caused by" section.
        super(message, cause);
    }
}
