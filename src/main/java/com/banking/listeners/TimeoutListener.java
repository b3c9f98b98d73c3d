package com.banking.listeners;

/**
 * A listener for the completion of request processing.
 */
public interface TimeoutListener extends ResponseListener {

    /**
     * Called when request processing is complete.
     * @param requestId the request id
     */
    void onRequestProcessingComplete(long requestId);

}
