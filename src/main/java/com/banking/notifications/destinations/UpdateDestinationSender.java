/*
 * Builds the sender for an update-destination call. The constructor tags the base sender with
 * OperationType.UPDATE_DESTINATION and sets its handler to a high-priority PUT request config for
 * the given URL. It keeps the whole Destination object in a public final field.
 */
package com.banking.notifications.destinations;

import com.android.volley.Request;
import com.banking.notifications.channel.Destination;
import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.NotificationSender;
import com.banking.notifications.request.OperationType;
import com.di.mobilesdk.network.HttpMethod;

import java.util.Map;

/**
 * Creates send request for updating an existing notification destination.
 */
public final class UpdateDestinationSender extends NotificationSender {
    public final Destination destination;

    public UpdateDestinationSender(String url,
                                   Map<String, String> headers,
                                   NotificationListener listener,
                                   Destination destination) {
        super(OperationType.UPDATE_DESTINATION, headers, listener);
        handler = new com.di.mobilesdk.network.RequestConfig(url, HttpMethod.PUT, Request.Priority.HIGH);
        this.destination = destination;
    }

    @Override
    public String toString() {
        // This reads destination.destinationId directly, so if the constructor was given a null
        // destination, this call throws a NullPointerException.
        return "NSUpdateDestinationSender{"
                + super.toString()
                + " mDestination.Id="
                + destination.destinationId
                + '}';
    }
}
