package com.di.mobilesdk.bp.addpayee.events;

/**
 * Tagged TIMEOUT_ERROR_EVENT; same code and exception payload as ErrorEvent.
 */
public final class TimeoutErrorEvent extends ErrorEvent {

    /**
     * Constructs a new timeout error event with the given code and exception.
     */
    public TimeoutErrorEvent(int code, final Exception exception) {
        super(EventType.TIMEOUT_ERROR_EVENT,code, exception);
    }

}
