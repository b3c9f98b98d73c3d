package com.banking.notifications.errors;

import com.banking.notifications.request.OperationType;

/**
 * Exception wrapping the cause of a failed request together with its operation type.
 */
public final class RequestException extends Exception {

    /**
     * Type of the operation that caused the exception.
     */
    private OperationType type;

    /**
     * Constructor of the exception including the operation type and the actual throwable cause.
     *
     * @param type  id of the operation that caused the exception.
     * @param cause cause of the exception.
     */
    public RequestException(OperationType type, Throwable cause) {
        // super(cause) makes getMessage() return cause.toString(), or null when cause is null.
        super(cause);
        this.type = type;
    }

}
