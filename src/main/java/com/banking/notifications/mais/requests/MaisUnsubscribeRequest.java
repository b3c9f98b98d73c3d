/*
 * Sets up a high-priority DELETE to the given URL and keeps the subscription id and event type the
 * request concerns.
 */
package com.banking.notifications.mais.requests;

import com.android.volley.Request;
import com.banking.notifications.mais.EventTypeEnum;
import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.NotificationSender;
import com.banking.notifications.request.OperationType;
import com.di.mobilesdk.network.HttpMethod;

import java.util.Map;

/**
 * MAIS request removing a subscription.
 */
public final class MaisUnsubscribeRequest extends NotificationSender {

    /**
     * Both are stored as given, next to the URL; this constructor does not build them into the
     * URL.
     */
    public final String subscriptionId;
    public final EventTypeEnum eventType;

    public MaisUnsubscribeRequest(String url, Map<String, String> headers, NotificationListener listener, String subscriptionId, EventTypeEnum eventType) {
        super(OperationType.UNSUBSCRIBE, headers, listener);
        // A DELETE through the network library's RequestConfig, written in full because
        // NotificationSender extends a different RequestConfig.
        handler = new com.di.mobilesdk.network.RequestConfig(url, HttpMethod.DELETE, Request.Priority.HIGH);
        this.subscriptionId = subscriptionId;
        this.eventType = eventType;
    }
}
