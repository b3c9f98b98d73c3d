/*
 * Builds the sender that fetches the customer's notification destinations. It tags the base sender
 * with OperationType.GET_DESTINATIONS and gives its handler a high-priority GET request config for
 * the given URL. It has no request fields of its own.
 */
package com.banking.notifications.destinations;

import com.android.volley.Request;
import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.NotificationSender;
import com.banking.notifications.request.OperationType;
import com.di.mobilesdk.network.HttpMethod;

import java.util.Map;

/**
 * Get all notifications destinations registered to the customer.
 */
public final class GetDestinationsSender extends NotificationSender {
    public GetDestinationsSender(String url, Map<String, String> headers, NotificationListener listener) {
        super(OperationType.GET_DESTINATIONS, headers, listener);
        handler = new com.di.mobilesdk.network.RequestConfig(url, HttpMethod.GET, Request.Priority.HIGH);
    }
}
