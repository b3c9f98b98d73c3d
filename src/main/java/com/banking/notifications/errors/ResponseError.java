package com.banking.notifications.errors;

/**
 * Codes of the {@link ResponseException}s raised while requesting the message center.
 */
public final class ResponseError {

    /**
     * The same codes as {@link ErrorType.ErrorCategory}.
     */
    public interface Code extends ErrorType.ErrorCategory {
    }

    private ResponseError() {
    }
}
