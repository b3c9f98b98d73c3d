/*
 * Runs MAIS notification operations (listing or reading subscriptions, subscribing, updating,
 * unsubscribing, fetching event types and fetching messages) on AsyncTask background threads. A
 * MaisTask holds one RequestConfig and is executed with an OperationType. It casts the config to
 * the matching request class, serializes an XML body for subscribe and update, and hands the call
 * to sendRequest. sendRequest either answers from the local HTTP simulator in demo mode or sends
 * the request over the network with RequestBuilder. Each operation has a StatusCheckedRequest
 * subclass that turns the response into a typed event for the config's listener. activeTasks maps
 * tracking ids to tasks: the handlers remove their own entry in onSuccess and onError, and
 * cancelAll cancels and clears whatever is left.
 */
package com.banking.notifications;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.R;
import com.banking.controller.IFSApplication;
import com.banking.notifications.errors.RequestException;
import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.events.NotificationFailureEvent;
import com.banking.notifications.events.mais.GetMessagesSuccessEvent;
import com.banking.notifications.events.mais.GetSubscriptionSuccessEvent;
import com.banking.notifications.events.mais.GetSubscriptionsSuccessEvent;
import com.banking.notifications.events.mais.MaisEventTypesSuccessEvent;
import com.banking.notifications.events.mais.SubscribeSuccessEvent;
import com.banking.notifications.events.mais.UnsubscribeEvent;
import com.banking.notifications.events.mais.UpdateSubscriptionEvent;
import com.banking.notifications.mais.EventTypeEnum;
import com.banking.notifications.mais.MessageEventTypes;
import com.banking.notifications.mais.Messages;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.mais.Subscriptions;
import com.banking.notifications.mais.requests.MaisGetEventTypesRequest;
import com.banking.notifications.mais.requests.MaisGetMessagesRequest;
import com.banking.notifications.mais.requests.MaisGetSubscriptionRequest;
import com.banking.notifications.mais.requests.MaisGetSubscriptionsRequest;
import com.banking.notifications.mais.requests.MaisSubscribeRequest;
import com.banking.notifications.mais.requests.MaisUnsubscribeRequest;
import com.banking.notifications.mais.requests.MaisUpdateSubscriptionRequest;
import com.banking.notifications.request.ErrorType;
import com.banking.notifications.request.OperationType;
import com.banking.notifications.request.RequestConfig;
import com.banking.notifications.request.RequestQueueHolder;
import com.banking.notifications.request.StatusCheckedRequest;
import com.banking.utils.DeviceUtils;
import com.di.httpsim.Parser;
import com.di.httpsim.Response;
import com.di.mobilesdk.network.RequestBuilder;
import com.di.mobilesdk.network.ResponseHandler;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MaisTaskManager {
    Context context;
    /**
     * A synchronized map; iterating it requires holding the map's own lock, as cancelAll and the
     * handlers do.
     */
    public final Map<Integer, MaisTask> activeTasks;

    /**
     * The RequestConfig must be the subclass that matches the OperationType passed to execute; a
     * mismatch throws ClassCastException in doInBackground.
     */
    public final class MaisTask extends AsyncTask {
        private final RequestConfig request;

        public MaisTask(RequestConfig requestConfig) {
            this.request = requestConfig;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Only the first OperationType is used; the default branch sends nothing and notifies
            // no listener.
            OperationType[] operationTypes = (OperationType[]) params;
            OperationType operationType = operationTypes[0];
            switch (operationType) {
                case GET_SUBSCRIPTIONS:
                    MaisGetSubscriptionsRequest maisGetSubscriptionsRequest = (MaisGetSubscriptionsRequest) this.request;
                    // Read-only operations pass an empty body, and sendRequest then leaves the
                    // network request without a body.
                    sendRequest("MAIS_GET_SUBSCRIPTIONS", maisGetSubscriptionsRequest.handler, maisGetSubscriptionsRequest.headers, "", new GetSubscriptionsRequest(maisGetSubscriptionsRequest));
                    break;
                case GET_SUBSCRIPTION:
                    MaisGetSubscriptionRequest maisGetSubscriptionRequest = (MaisGetSubscriptionRequest) this.request;
                    sendRequest("MAIS_GET_SUBSCRIPTION", maisGetSubscriptionRequest.handler, maisGetSubscriptionRequest.headers, "", new GetSubscriptionRequest(maisGetSubscriptionRequest));
                    break;
                case SUBSCRIBE:
                    MaisSubscribeRequest maisSubscribeRequest = (MaisSubscribeRequest) this.request;
                    String subscriptionXml;
                    try {
                        // A serialization failure is sent to the listener as a PARSE_ERROR failure
                        // event, and the break skips sendRequest, so no request is made.
                        subscriptionXml = Subscription.serializeSubscription(maisSubscribeRequest.subscription);
                    } catch (Exception e) {
                        maisSubscribeRequest.listener.onError(new NotificationFailureEvent(maisSubscribeRequest.trackingId, OperationType.SUBSCRIBE, ErrorType.PARSE_ERROR, new RequestException(OperationType.SUBSCRIBE, e)));
                        break;
                    }
                    sendRequest("MAIS_SUBSCRIBE", maisSubscribeRequest.handler, maisSubscribeRequest.headers, subscriptionXml, new SubscribeRequest(maisSubscribeRequest));
                    break;
                case UPDATE_SUBSCRIPTION:
                    MaisUpdateSubscriptionRequest maisUpdateSubscriptionRequest = (MaisUpdateSubscriptionRequest) this.request;
                    String updatedSubscriptionXml;
                    try {
                        // Same as the subscribe case: if the XML cannot be built, the error goes
                        // straight to the listener and nothing is sent.
                        updatedSubscriptionXml = Subscription.serializeSubscription(maisUpdateSubscriptionRequest.subscription);
                    } catch (Exception e) {
                        maisUpdateSubscriptionRequest.listener.onError(new NotificationFailureEvent(maisUpdateSubscriptionRequest.trackingId, OperationType.UPDATE_SUBSCRIPTION, ErrorType.PARSE_ERROR, new RequestException(OperationType.UPDATE_SUBSCRIPTION, e)));
                        break;
                    }
                    sendRequest("MAIS_UPDATE_SUBSCRIPTION", maisUpdateSubscriptionRequest.handler, maisUpdateSubscriptionRequest.headers, updatedSubscriptionXml, new UpdateSubscriptionRequest(maisUpdateSubscriptionRequest));

                    break;
                case UNSUBSCRIBE:
                    MaisUnsubscribeRequest maisUnsubscribeRequest = (MaisUnsubscribeRequest) this.request;
                    sendRequest("MAIS_UNSUBSCRIBE", maisUnsubscribeRequest.handler, maisUnsubscribeRequest.headers, "", new UnsubscribeRequest(maisUnsubscribeRequest));
                    break;
                case GET_EVENT_TYPES:
                    MaisGetEventTypesRequest maisGetEventTypesRequest = (MaisGetEventTypesRequest) this.request;
                    sendRequest("MAIS_GET_EVENT_TYPES", maisGetEventTypesRequest.handler, maisGetEventTypesRequest.headers, "", new GetEventTypesRequest(maisGetEventTypesRequest));
                    break;
                case GET_MESSAGES:
                    MaisGetMessagesRequest maisGetMessagesRequest = (MaisGetMessagesRequest) this.request;
                    sendRequest("MAIS_GET_MESSAGES", maisGetMessagesRequest.handler, maisGetMessagesRequest.headers, "", new GetMessagesRequest(maisGetMessagesRequest));
                    break;
                default:
                    break;
            }
            return null;
        }

        /**
         * Every operation reaches the handler through this one method; tag labels the queued
         * network request and is not used by the simulator.
         */
        private void sendRequest(String tag, com.di.mobilesdk.network.RequestConfig endpoint, Map<String, String> headers, String body, ResponseHandler<String> responseHandler) {
            String relativeUrl;
            String path = "/";
            // Answer from the local HTTP simulator instead of the network
            if (IFSApplication.demoMode) {
                try {
                    // The simulator expects a raw HTTP request line: the base URL is stripped, so
                    // a URL of base_url followed by "subscriptions" becomes "<method>
                    // /subscriptions HTTP/1.1".
                    relativeUrl = endpoint.getUrl().replace(DeviceUtils.getStringResource(R.string.base_url), "");

                    relativeUrl = endpoint.getMethod() + " " + path + relativeUrl + " HTTP/1.1";

                    Response response = Parser.getInstance().getResponse(relativeUrl, headers, body);

                    // TextUtils.isEmpty also accepts null, so an absent or empty simulated body
                    // reaches the handler as null data and takes its null-data branch.
                    byte[] bytes = (TextUtils.isEmpty(response.getBody())) ? null : response.getBody().getBytes();
                    // The handler's parseNetworkResponse runs directly on this background thread, so the
                    // listener is called before sendRequest returns.
                    responseHandler.parseNetworkResponse(new NetworkResponse(response.getStatusCode(), bytes, response.getHeaders(), false));
                    return;
                } catch (Exception e) {
                    e.toString();
                    DeviceUtils.checkLogEnabled();
                    // Any simulator failure reaches the handler as onError with the cause wrapped.
                    responseHandler.onError(new VolleyError(e));
                    return;
                }
            }
            // Outside demo mode, each call builds its own request on the shared queue obtained
            // from the context.
            RequestBuilder requestBuilder = new RequestBuilder(endpoint, RequestQueueHolder.getRequestQueue(MaisTaskManager.this.context));
            requestBuilder.tag = tag;
            requestBuilder.headers = headers;
            requestBuilder.contentType = "application/xml; charset=UTF-8";
            // A single attempt with a 10000 ms timeout and no caching, so a slow or failed call
            // reaches the handler's onError once and is not retried.
            requestBuilder.maxRetries = 0;
            requestBuilder.timeoutMs = 10000;
            requestBuilder.shouldCache = false;
            // An empty body is left unset, so GET-style operations send no body.
            if (!TextUtils.isEmpty(body)) {
                requestBuilder.body = body;
            }
            requestBuilder.execute(responseHandler);
        }
    }

    /**
     * Retrieves the available event types; the onSuccess and onError overrides below follow the
     * same pattern as every handler in this class.
     */
    private final class GetEventTypesRequest extends StatusCheckedRequest {
        GetEventTypesRequest(RequestConfig requestConfig) {
            super(requestConfig, OperationType.GET_EVENT_TYPES);
        }

        @Override
        public final void onSuccess(String s) {
            // The tracking id is removed under the map lock before the base class delivers the
            // result, so cancelAll never cancels a task that has already finished.
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onSuccess(s);
        }

        @Override
        public final void onError(VolleyError error) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onError(error);
        }

        @Override
        public final Object parseNetworkResponse(NetworkResponse newVolleyHttpResponse) {
            // When validation fails, the inherited errorType is attached to the error event.
            if (validateResponse(newVolleyHttpResponse)) {
                // A valid response with null data sends no event at all.
                if (newVolleyHttpResponse.data != null) {
                    try {
                        // The bytes are decoded with the platform default charset.
                        MessageEventTypes eventTypes = MessageEventTypes.parseXmlEventTypes(this.type, new String(newVolleyHttpResponse.data));
                        this.listener.onResponse(new MaisEventTypesSuccessEvent(getTrackingId(), eventTypes));

                    } catch (RequestException e) {
                        this.listener.onError(new NotificationFailureEvent(getTrackingId(), this.type, ErrorType.PARSE_ERROR, e));
                    }
                }
            } else {
                this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, errorType));
            }

            return null;
        }
    }
    /**
     * Unlike the other handlers, this one also chooses a result by status code once the response
     * is valid.
     */
    private final class GetMessagesRequest extends StatusCheckedRequest {
        GetMessagesRequest(RequestConfig requestConfig) {
            super(requestConfig, OperationType.GET_MESSAGES);
        }

        @Override
        public final void onSuccess(String s) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onSuccess(s);
        }

        @Override
        public final void onError(VolleyError error) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onError(error);
        }

        @Override
        public final Object parseNetworkResponse(NetworkResponse newVolleyHttpResponse) {
            if (validateResponse(newVolleyHttpResponse)) {
                if (newVolleyHttpResponse.data != null) {
                    // With data present, 200 is parsed, 204 gives an empty Messages, and any other
                    // valid status gives an error without an errorType; a 204 is only reached when
                    // data is non-null.
                    if (HttpURLConnection.HTTP_OK == newVolleyHttpResponse.statusCode) {
                        try {
                            Messages messages = Messages.parseXmlMessages(this.type, new String(newVolleyHttpResponse.data));
                            this.listener.onResponse(new GetMessagesSuccessEvent(getTrackingId(), messages));
                        } catch (RequestException e) {
                            this.listener.onError(new NotificationFailureEvent(getTrackingId(), this.type, ErrorType.PARSE_ERROR, e));
                        }
                    } else if (HttpURLConnection.HTTP_NO_CONTENT == newVolleyHttpResponse.statusCode) {
                        this.listener.onResponse(new GetMessagesSuccessEvent(getTrackingId(), new Messages()));
                    } else {
                        this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type));
                    }
                }
            } else {
                this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, errorType));
            }
            return null;
        }
    }
    /**
     * Reads a single subscription; no content is reported as success with a null subscription.
     */
    private final class GetSubscriptionRequest extends StatusCheckedRequest {
        GetSubscriptionRequest(RequestConfig requestConfig) {
            super(requestConfig, OperationType.GET_SUBSCRIPTION);
        }

        @Override
        public final void onSuccess(String s) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onSuccess(s);
        }

        @Override
        public final void onError(VolleyError error) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onError(error);
        }

        @Override
        public final Object parseNetworkResponse(NetworkResponse newVolleyHttpResponse) {
            if (validateResponse(newVolleyHttpResponse)) {
                // 204 is checked before the data, so an empty 204 is a success; a non-204 response
                // without data is reported as an error wrapping a NullPointerException.
                if (HttpURLConnection.HTTP_NO_CONTENT == newVolleyHttpResponse.statusCode) {
                    this.listener.onResponse(new GetSubscriptionSuccessEvent(getTrackingId(), null));
                } else if (newVolleyHttpResponse.data != null) {
                    try {
                        Subscription subscription = Subscription.parseXmlSubscription(this.type, new String(newVolleyHttpResponse.data));
                        this.listener.onResponse(new GetSubscriptionSuccessEvent(getTrackingId(), subscription));
                    } catch (RequestException e) {
                        this.listener.onError(new NotificationFailureEvent(getTrackingId(), this.type, ErrorType.PARSE_ERROR, e));
                    }
                } else {
                    this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, null, null, new NullPointerException()));
                }
            } else {
                this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, errorType));
            }

            return null;
        }
    }

    /**
     * Lists subscriptions in the same way as the single-subscription handler, differing only in
     * the empty case.
     */
    private final class GetSubscriptionsRequest extends StatusCheckedRequest {
        GetSubscriptionsRequest(RequestConfig requestConfig) {
            super(requestConfig, OperationType.GET_SUBSCRIPTIONS);
        }

        @Override
        public final void onSuccess(String s) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onSuccess(s);
        }

        @Override
        public final void onError(VolleyError error) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onError(error);
        }

        @Override
        public final Object parseNetworkResponse(NetworkResponse newVolleyHttpResponse) {
            if (validateResponse(newVolleyHttpResponse)) {
                // No content gives an empty Subscriptions instead of null, so listeners can
                // iterate the result without a null check.
                if (HttpURLConnection.HTTP_NO_CONTENT == newVolleyHttpResponse.statusCode) {
                    this.listener.onResponse(new GetSubscriptionsSuccessEvent(getTrackingId(), new Subscriptions()));
                } else if (newVolleyHttpResponse.data != null) {
                    try {
                        Subscriptions subscriptions = Subscriptions.parseXmlSubscriptions(this.type, new String(newVolleyHttpResponse.data));
                        this.listener.onResponse(new GetSubscriptionsSuccessEvent(getTrackingId(), subscriptions));
                    } catch (RequestException e) {
                        this.listener.onError(new NotificationFailureEvent(getTrackingId(), this.type, ErrorType.PARSE_ERROR, e));
                    }
                } else {
                    this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, null, null, new NullPointerException()));
                }
            } else {
                this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, errorType));
            }

            return null;
        }
    }
    /**
     * Parses the created subscription from the response body and reports it as a
     * SubscribeSuccessEvent.
     */
    private final class SubscribeRequest extends StatusCheckedRequest {
        SubscribeRequest(RequestConfig requestConfig) {
            super(requestConfig, OperationType.SUBSCRIBE);
        }

        @Override
        public final void onSuccess(String s) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onSuccess(s);
        }

        @Override
        public final void onError(VolleyError error) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onError(error);
        }

        @Override
        public final Object parseNetworkResponse(NetworkResponse newVolleyHttpResponse) {
            if (validateResponse(newVolleyHttpResponse)) {
                if (HttpURLConnection.HTTP_NO_CONTENT == newVolleyHttpResponse.statusCode) {
                    this.listener.onResponse(new GetSubscriptionSuccessEvent(getTrackingId(), null));
                } else if (newVolleyHttpResponse.data != null) {
                    try {
                        Subscription subscription = Subscription.parseXmlSubscription(this.type, new String(newVolleyHttpResponse.data));
                        this.listener.onResponse(new SubscribeSuccessEvent(getTrackingId(), subscription));
                    } catch (RequestException e) {
                        this.listener.onError(new NotificationFailureEvent(getTrackingId(), this.type, ErrorType.PARSE_ERROR, e));
                    }
                } else {
                    this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, null, null, new NullPointerException()));
                }
            } else {
                this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, errorType));
            }
            return null;
        }
    }

    /**
     * The subscription id and event type are copied from the request, so the success event can
     * name what was removed without reading a response body.
     */
    private final class UnsubscribeRequest extends StatusCheckedRequest {
        private final String subscriptionId;
        private final EventTypeEnum eventType;

        UnsubscribeRequest(MaisUnsubscribeRequest unsubscribeRequest) {
            super(unsubscribeRequest, OperationType.UNSUBSCRIBE);
            this.subscriptionId = unsubscribeRequest.subscriptionId;
            this.eventType = unsubscribeRequest.eventType;
        }

        @Override
        public final void onSuccess(String s) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onSuccess(s);
        }

        @Override
        public final void onError(VolleyError error) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onError(error);
        }

        @Override
        public final Object parseNetworkResponse(NetworkResponse newVolleyHttpResponse) {
            if (validateResponse(newVolleyHttpResponse)) {
                // The response body is ignored; any response that passes validation counts as
                // success.
                listener.onResponse(new UnsubscribeEvent(getTrackingId(), this.subscriptionId, this.eventType));
            } else {
                listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, errorType));
            }
            return null;
        }
    }

    /**
     * Reports the updated subscription; a response without a body still counts as success.
     */
    private final class UpdateSubscriptionRequest extends StatusCheckedRequest {
        UpdateSubscriptionRequest(RequestConfig requestConfig) {
            super(requestConfig, OperationType.UPDATE_SUBSCRIPTION);
        }

        @Override
        public final void onSuccess(String s) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onSuccess(s);
        }

        @Override
        public final void onError(VolleyError error) {
            synchronized (MaisTaskManager.this.activeTasks) {
                MaisTaskManager.this.activeTasks.remove(this.trackingId);
            }
            super.onError(error);
        }

        @Override
        public final Object parseNetworkResponse(NetworkResponse newVolleyHttpResponse) {
            if (validateResponse(newVolleyHttpResponse)) {
                // Unlike GetSubscriptionRequest, missing data here is a success with a null
                // subscription, not an error.
                if (newVolleyHttpResponse.data != null) {
                    try {
                        Subscription subscription = Subscription.parseXmlSubscription(this.type, new String(newVolleyHttpResponse.data));
                        this.listener.onResponse(new UpdateSubscriptionEvent(getTrackingId(), subscription));
                    } catch (RequestException e) {
                        this.listener.onError(new NotificationFailureEvent(getTrackingId(), this.type, ErrorType.PARSE_ERROR, e));
                    }
                } else {
                    this.listener.onResponse(new UpdateSubscriptionEvent(getTrackingId(), null));
                }
            } else {
                this.listener.onError(new NotificationErrorEvent(getTrackingId(), this.type, errorType));
            }
            return null;
        }
    }

    MaisTaskManager(Context context) {
        this.context = context;
        // Wrapped so that individual put and remove calls from different threads are atomic; a
        // repeated tracking id replaces the earlier task.
        this.activeTasks = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Holds the map lock for the whole loop, so a handler finishing at the same time waits and
     * then removes an id that is already gone, which does nothing.
     */
    final void cancelAll() {
        synchronized (this.activeTasks) {
            new StringBuilder("Stopping MAIS background tasks:").append(this.activeTasks.size());
            DeviceUtils.checkLogEnabled();
            for (Integer trackingId : this.activeTasks.keySet()) {
                new StringBuilder("Canceling task:").append(trackingId);
                DeviceUtils.checkLogEnabled();
                // cancel(true) allows the thread running doInBackground to be interrupted; the
                // entries are cleared afterwards instead of removed inside the loop, which avoids
                // changing the key set while iterating it.
                this.activeTasks.get(trackingId).cancel(true);
            }
            this.activeTasks.clear();
        }
    }
}
