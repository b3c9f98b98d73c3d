package com.banking.notifications.events;

import com.banking.notifications.errors.ErrorInfo;
import com.banking.notifications.request.ErrorType;
import com.banking.notifications.request.OperationType;

import java.io.Serializable;

/**
 * Base class for all NS SDK Notification Error Events.
 */
public class NotificationErrorEvent implements Serializable {

    /**
     * mTrackingId identifier of the request that caused this event.
     */
    protected final int trackingId;


    /**
     * mType identifier of the operation that caused this error event. It is given to the constructor.
     */
    protected final OperationType type;


    /**
     * mErrorInfo is an ErrorInfo instance.
     */
    protected final ErrorInfo errorInfo;

    /**
     * mResponseErrorType identifier of the type of error returned by the server in the response.
     * It is passed to the constructor.
     */
    protected final ErrorType responseErrorType;

    /**
     * mCause the actual cause throwable exception.
     */
    protected final Throwable cause;

    /**
     * Constructor specifying the operation that caused this event.
     *
     * @param type operation type that causes this event.
     */
    public NotificationErrorEvent(int trackingId, OperationType type) {
        // Used when no server response exists. ErrorInfo and cause stay null, and the response
        // error type is NOT_RESPONSE_ERROR.
        this.type = type;
        this.errorInfo = null;
        this.responseErrorType = ErrorType.NOT_RESPONSE_ERROR;
        this.cause = null;
        this.trackingId = trackingId;
    }

    /**
     * Constructor specifying the operation that caused this event and the ErrorType based on the
     * server response.
     *
     * @param type              operation type that causes this event.
     * @param responseErrorType ErrorType identifying the type of error returned by the server.
     */
    public NotificationErrorEvent(int trackingId, OperationType type, ErrorType responseErrorType) {
        // For errors reported by the server without a parsed body. ErrorInfo and cause stay null.
        this.type = type;
        this.errorInfo = null;
        this.responseErrorType = responseErrorType;
        this.cause = null;
        this.trackingId = trackingId;
    }

    /**
     * Constructor specifying the operation that caused this event, the ErrorInfo, ErrorType based on
     * the server response and the actual cause exception (null if it is an error response).
     *
     * @param type              operation type that causes this event.
     * @param errorInfo         errorInfo instance of the response if this is a response error.
     * @param responseErrorType ErrorType identifying the type of error returned by the server as explained in {@link ErrorType}.
     * @param cause             cause exception that triggered the error (null if the error is a response error).
     */
    public NotificationErrorEvent(int trackingId, OperationType type, ErrorInfo errorInfo, ErrorType responseErrorType,
                                  Throwable cause) {
        // Values are stored as given, without null checks. The cause is expected to be null for
        // response errors.
        this.type = type;
        this.errorInfo = errorInfo;
        this.responseErrorType = responseErrorType;
        this.cause = cause;
        this.trackingId = trackingId;
    }


    /**
     * Gets the operation type that caused this event (Register, Get Messages etc.).
     *
     * @return id of the operation that caused this event.
     */
    public final OperationType getType() {
        return type;
    }

    /**
     * Gets the identifier of the actual type of error returned by the server.
     *
     * @return type of the error returned by the server.
     */
    public final ErrorType getResponseErrorType() {
        return responseErrorType;
    }

    /**
     * Matches this event to the request that produced it.
     */
    public final int getTrackingId() {
        return trackingId;
    }

    @Override
    public String toString() {
        // type must be non-null, because name() is called on it directly. The other fields may be
        // null: a null responseErrorType prints UNKNOWN_ERROR's toString(). A cause prints as
        // class name and message, e.g. "java.io.IOException: timeout".
        return "NotificationErrorEvent{" +
                "mTrackingId=" + trackingId +
                ", mType=" + type.name() +
                ", mErrorInfo=" + (errorInfo != null ? errorInfo.toString() : "null") +
                ", mResponseErrorType=" + (responseErrorType != null ? responseErrorType.name() : ErrorType.UNKNOWN_ERROR.toString()) +
                ", mCause=" + (cause != null ? (cause.getClass().getName() + ": " + cause.getMessage()) : "null") + '}';
    }
}
