/*
 * Sets up a high-priority PUT to the given URL and keeps the changed subscription on the request.
 */
package com.banking.notifications.mais.requests;

import com.android.volley.Request;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.NotificationSender;
import com.banking.notifications.request.OperationType;
import com.di.mobilesdk.network.HttpMethod;

import java.util.Map;

/**
 * MAIS request updating a subscription.
 */
public final class MaisUpdateSubscriptionRequest extends NotificationSender {

    /**
     * Fixed at construction and stored as given, with no null check.
     */
    public final Subscription subscription;

    public MaisUpdateSubscriptionRequest(String url, Map<String, String> headers, NotificationListener listener, Subscription subscription) {
        super(OperationType.UPDATE_SUBSCRIPTION, headers, listener);
        // A PUT, unlike the POST of MaisSubscribeRequest. The network library's RequestConfig is
        // named in full because NotificationSender extends a different one.
        handler = new com.di.mobilesdk.network.RequestConfig(url, HttpMethod.PUT, Request.Priority.HIGH);
        this.subscription = subscription;
    }
}
