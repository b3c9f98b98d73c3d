/*
 * Base result event pairing a request id with a status code; both fields stay public and mutable.
 */
package com.banking.events;

import com.banking.listeners.ResponseListener;

public class ResultStatusEvent {
    public ResponseListener.StatusCode status;
    public int requestId;

    public ResultStatusEvent(int requestId, ResponseListener.StatusCode status) {
        this.status = status;
        this.requestId = requestId;
    }
}
