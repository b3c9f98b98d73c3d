/*
 * Sets up a high-priority GET for the event types at the given URL; the base class keeps the
 * operation type, headers and listener.
 */
package com.banking.notifications.mais.requests;

import com.android.volley.Request;
import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.NotificationSender;
import com.banking.notifications.request.OperationType;
import com.di.mobilesdk.network.HttpMethod;

import java.util.Map;

/**
 * MAIS request listing the event types the customer can subscribe to.
 */
public final class MaisGetEventTypesRequest extends NotificationSender {

    public MaisGetEventTypesRequest(String url, Map<String, String> headers, NotificationListener listener) {
        super(OperationType.GET_EVENT_TYPES, headers, listener);
        // Named in full because this is the network library's RequestConfig, not the RequestConfig
        // that NotificationSender extends.
        handler = new com.di.mobilesdk.network.RequestConfig(url, HttpMethod.GET, Request.Priority.HIGH);
    }
}
