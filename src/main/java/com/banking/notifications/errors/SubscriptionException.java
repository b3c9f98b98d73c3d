package com.banking.notifications.errors;

import com.banking.notifications.mais.SubscriptionErrorEnum;

/**
 * Business exception raised for a subscription problem, carrying its error type.
 */
public final class SubscriptionException extends Exception {

    /**
     * mErrorType business error type of the subscribing problem.
     */
    private final SubscriptionErrorEnum errorType;

    /**
     * Constructor of the exception.
     *
     * @param errorType   error type of the subscription problem.
     * @param description text describing the exception.
     */
    public SubscriptionException(SubscriptionErrorEnum errorType, String description) {
        super(description);
        this.errorType = errorType;
    }

    @Override
    public final String toString() {
        // errorType must be non-null, because name() is called on it. super.toString() yields the
        // class name and description, e.g. "...SubscriptionException: text".
        return "SubscriptionException{" +
                "mErrorType=" + errorType.name() +
                "' Details" + super.toString() +
                '}';
    }
}
