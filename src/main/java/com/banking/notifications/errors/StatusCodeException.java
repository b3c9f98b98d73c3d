package com.banking.notifications.errors;

/**
 * Exception carrying a numeric status code together with a message or a cause.
 */
public class StatusCodeException extends Exception {

    /**
     * Code of the failure, one of {@link ErrorType.ErrorCategory}.
     */
    private final int code;

    public StatusCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public StatusCodeException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
