package com.banking.notifications.errors;

/**
 * Exception carrying an error code together with a message or a cause.
 */
public final class ResponseException extends StatusCodeException {

    /**
     * Constructor specifying the exception description and the code.
     *
     * @param errorMessage error message.
     * @param errorCode    error code.
     */
    public ResponseException(int errorCode, String errorMessage) {
        // Both constructors pass the code first to StatusCodeException. Use this one when a text
        // description is available.
        super(errorCode, errorMessage);
    }

    /**
     * Constructor specifying the code and the actual cause throwable exception.
     *
     * @param errorCode  error code.
     * @param cause      Throwable cause.
     */
    public ResponseException(int errorCode, Throwable cause) {
        // Use this one when the failure comes from a caught exception rather than a message.
        super(errorCode, cause);
    }
}
