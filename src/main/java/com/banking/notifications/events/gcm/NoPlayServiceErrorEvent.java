package com.banking.notifications.events.gcm;

import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.request.OperationType;

/**
 * Google Play Services is not available in the device.
 */
public final class NoPlayServiceErrorEvent extends NotificationErrorEvent {

    /**
     * mResultCode results of the service.
     */
    public int resultCode;

    /**
     * Constructor of the event.
     *
     * @param trackingId id of the request this event is replying to.
     * @param rc         of the Google Play Service.
     */
    public NoPlayServiceErrorEvent(int trackingId, int rc) {
        // The response error type defaults to NOT_RESPONSE_ERROR. The Play Services result code is
        // kept unchanged in resultCode.
        super(trackingId, OperationType.NO_PLAY_SERVICE_LIBRARY);
        resultCode = rc;
    }

    @Override
    public final String toString() {
        // Nests the base string, giving NoGooglePlayServiceEvent{NotificationErrorEvent{...},
        // mResultCode=...}.
        return "NoGooglePlayServiceEvent{" + super.toString() + ", mResultCode=" + resultCode + '}';
    }
}
