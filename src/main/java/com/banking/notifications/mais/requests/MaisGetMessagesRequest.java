/*
 * Sets up a high-priority GET for the messages at the given URL and records whether cached
 * messages may be reused.
 */
package com.banking.notifications.mais.requests;

import com.android.volley.Request;
import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.NotificationSender;
import com.banking.notifications.request.OperationType;
import com.di.mobilesdk.network.HttpMethod;

import java.util.Map;

/**
 * MAIS request for the message history.
 */
public final class MaisGetMessagesRequest extends NotificationSender {

    // true when cached messages must not be reused
    public final boolean forceReload;

    public MaisGetMessagesRequest(String url, Map<String, String> headers, NotificationListener listener, boolean forceReload) {
        super(OperationType.GET_MESSAGES, headers, listener);
        // The network library's RequestConfig, named in full to keep it apart from the
        // RequestConfig that NotificationSender extends. It is assigned after super because the
        // base constructor takes no URL.
        handler = new com.di.mobilesdk.network.RequestConfig(url, HttpMethod.GET, Request.Priority.HIGH);
        this.forceReload = forceReload;
    }
}
