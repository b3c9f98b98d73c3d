/*
 * Final subclass adding nothing; it passes the id and status straight through.
 */
package com.banking.events;

import com.banking.listeners.ResponseListener;

public final class ResultStatusOnlyEvent extends ResultStatusEvent {
    public ResultStatusOnlyEvent(int requestId, ResponseListener.StatusCode status) {
        super(requestId, status);
    }
}
