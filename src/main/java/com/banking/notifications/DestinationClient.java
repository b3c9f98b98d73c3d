/*
 * Turns destination get, create, update and delete operations into XML requests that run off the
 * main thread, and converts each reply into events for the sender's listener. A RequestTask wraps
 * one sender object and is executed with the OperationType that picks the case. The sender is cast
 * to the matching subclass, and an XML body is built for create and update. sendRequest then
 * either queues a network request or, in demo mode, asks the local Parser for a canned reply. Each
 * operation has its own callback class that reads the status code in parseNetworkResponse. Its
 * onSuccess and onError first remove its tracking id from the shared requests map.
 */
package com.banking.notifications;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.R;
import com.banking.controller.IFSApplication;
import com.banking.notifications.channel.Destination;
import com.banking.notifications.channel.DestinationList;
import com.banking.notifications.destinations.CreateDestinationSender;
import com.banking.notifications.destinations.DeleteDestinationSender;
import com.banking.notifications.destinations.GetDestinationsSender;
import com.banking.notifications.destinations.UpdateDestinationSender;
import com.banking.notifications.errors.ErrorInfo;
import com.banking.notifications.errors.RequestException;
import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.events.NotificationFailureEvent;
import com.banking.notifications.events.destinations.CreateDestinationEvent;
import com.banking.notifications.events.destinations.DeleteDestinationEvent;
import com.banking.notifications.events.destinations.GetDestinationsSuccessEvent;
import com.banking.notifications.events.destinations.UpdateDestinationEvent;
import com.banking.notifications.request.ErrorType;
import com.banking.notifications.request.NotificationSender;
import com.banking.notifications.request.OperationType;
import com.banking.notifications.request.RequestQueueHolder;
import com.banking.utils.DeviceUtils;
import com.di.httpsim.Parser;
import com.di.httpsim.Response;
import com.di.mobilesdk.network.RequestBuilder;
import com.di.mobilesdk.network.RequestConfig;
import com.di.mobilesdk.network.ResponseHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends destination get, create, update and delete requests and reports each outcome to the
 * request's listener. In this package onResponse carries success events and onError carries
 * failure events.
 */
final class DestinationClient {

    /**
     * Read only by sendRequest, to get the shared request queue; set once in the constructor.
     */
    Context context;

    /**
     * Keyed by tracking id. Each callback's onSuccess and onError removes its own entry while
     * holding the map's lock.
     */
    final Map<Integer, DestinationClient.RequestTask> requests;

    /**
     * Runs one request on an AsyncTask background thread. The execute argument, not the sender's
     * class, chooses the case, so the sender must be the subclass that matches the OperationType,
     * or the cast throws ClassCastException.
     */
    final class RequestTask extends AsyncTask<OperationType, Void, Void> {

        /**
         * Holds the handler, headers, listener and tracking id; cast in doInBackground to the
         * subclass for the operation.
         */
        private NotificationSender request;

        RequestTask(final NotificationSender request) {
            this.request = request;
        }

        @Override
        protected Void doInBackground(final OperationType... params) {
            // Only the first argument is read, so execute must be given at least one OperationType
            // or this throws ArrayIndexOutOfBoundsException.
            OperationType requestType = params[0];
            NotificationSender requestCfg;

            switch (requestType) {
            case GET_DESTINATIONS:
                requestCfg = (GetDestinationsSender) request;
                // Get sends no body, so sendRequest leaves builder.body at its default.
                sendRequest("NS_GET_DESTINATIONS", requestCfg.handler, requestCfg.headers, "", new GetDestinationsCallback(
                        requestCfg));
                break;

            case CREATE_DESTINATION:
                CreateDestinationSender cds = (CreateDestinationSender) request;

                final String addXmlBody;
                try {
                    // Create builds one new Destination from the sender's fields and wraps it in a
                    // one-element DestinationList, so the XML has the same list shape as for
                    // update.
                    DestinationList destinations = new DestinationList();
                    destinations
                            .add(new Destination(cds.contactInfo, cds.nickname, cds.category, cds.protocol, cds.address));
                    addXmlBody = DestinationList.toXml(destinations);
                } catch (Exception e) {
                    // A serialization failure goes straight to the listener as a PARSE_ERROR
                    // failure event. The break skips sendRequest, so no request is sent and no
                    // callback runs.
                    NotificationFailureEvent event = new NotificationFailureEvent(cds.trackingId,
                            OperationType.CREATE_DESTINATION, ErrorType.PARSE_ERROR, new RequestException(
                                    OperationType.CREATE_DESTINATION, e));
                    cds.listener.onError(event);
                    break;
                }

                sendRequest("NS_CREATE_DESTINATION", cds.handler, cds.headers, addXmlBody,
                        new CreateDestinationCallback(cds));
                break;

            case UPDATE_DESTINATION:
                UpdateDestinationSender uds = (UpdateDestinationSender) request;

                final String updateXmlBody;
                try {
                    // Update serializes the sender's existing Destination object as a one-element
                    // list.
                    DestinationList destinations = new DestinationList();
                    destinations.add(uds.destination);
                    updateXmlBody = DestinationList.toXml(destinations);
                } catch (Exception e) {
                    // As with create, the listener gets a PARSE_ERROR and nothing is sent.
                    NotificationFailureEvent event = new NotificationFailureEvent(uds.trackingId,
                            OperationType.UPDATE_DESTINATION, ErrorType.PARSE_ERROR, new RequestException(
                                    OperationType.UPDATE_DESTINATION, e));
                    uds.listener.onError(event);
                    break;
                }

                sendRequest("NS_UPDATE_DESTIATION", uds.handler, uds.headers, updateXmlBody,
                        new UpdateDestinationCallback(uds));
                break;

            case DELETE_DESTINATION:
                DeleteDestinationSender dds = (DeleteDestinationSender) request;
                // Delete sends no body. The callback keeps the destination id so that the
                // resulting event can name the deleted destination.
                sendRequest("NS_DELETE_DESTINATION", dds.handler, dds.headers, "", new DeleteDestinationCallback(dds));
                break;

            // For any other OperationType nothing is sent and the listener is never called.
            default:
                break;
            }
            return null;
        }

        /**
         * Sends one request described by cfg with the given headers. The tag labels the queued
         * request, body may be empty, and callback receives the reply or the error.
         */
        private void sendRequest(final String tag, final RequestConfig cfg, Map<String, String> headers,
                final String body, final ResponseHandler<String> callback) {

            // While demoMode, the request is answered locally by Parser instead of going over the
            // network. The response goes straight to parseNetworkResponse, so onSuccess and
            // onError are not invoked and the entry in requests stays.
            if (IFSApplication.demoMode) {
                try {

                    // The demo path removes the configured base URL from the full URL and builds
                    // an HTTP request line. For example, a URL made of the base URL followed by
                    // destinations gives the method, then /destinations, then HTTP/1.1.
                    String newUrl = cfg.getUrl().replace(DeviceUtils.getStringResource(R.string.base_url), "");

                    StringBuilder requestLine = new StringBuilder();
                    requestLine.append(cfg.getMethod());
                    requestLine.append(" /");
                    requestLine.append(newUrl);
                    requestLine.append(" HTTP/1.1");

                    Response worker = Parser.getInstance().getResponse(requestLine.toString(), headers, body);

                    // A null or empty canned body leaves response null, so the NetworkResponse
                    // carries no data rather than an empty array.
                    byte[] response = null;
                    if (!TextUtils.isEmpty(worker.getBody()))
                        response = worker.getBody().getBytes();

                    // The final false is Volley's notModified flag, so the canned reply is treated
                    // as a fresh response.
                    callback.parseNetworkResponse(new NetworkResponse(worker.getStatusCode(), response, worker.getHeaders(),
                            false));
                } catch (Exception e) {
                    e.toString();
                    DeviceUtils.checkLogEnabled();
                    // Any failure while building or parsing the canned reply goes to the
                    // callback's onError as a VolleyError wrapping the exception. That onError
                    // then removes the tracking entry as in the network case.
                    callback.onError(new VolleyError(e));
                }
            } else {
                // On the network path, each request uses the shared queue, XML content type, no
                // retries, a 10-second timeout and no caching. A timeout therefore surfaces once
                // as an error.
                RequestBuilder builder = new RequestBuilder(cfg, RequestQueueHolder.getRequestQueue(context));
                builder.tag = tag;
                builder.headers = headers;
                builder.contentType = "application/xml; charset=UTF-8";
                builder.maxRetries = 0;
                builder.timeoutMs = 10000;
                builder.shouldCache = false;
                // An empty body leaves builder.body unset, so get and delete go out without one.
                if (!TextUtils.isEmpty(body)) {
                    builder.body = body;
                }
                builder.execute(callback);
            }
        }
    }

    /**
     * Handles the get reply. A 200 body is parsed into a DestinationList, and an error whose
     * status is 404 is turned into a success with an empty list.
     */
    private final class GetDestinationsCallback extends com.banking.notifications.request.BaseRequest {

        GetDestinationsCallback(final NotificationSender cfg) {
            super(cfg, OperationType.GET_DESTINATIONS);
        }

        @Override
        public final void onSuccess(final String response) {
            synchronized (requests) {
                requests.remove(trackingId);
            }
            super.onSuccess(response);
        }

        @Override
        public final void onError(final VolleyError error) {

            synchronized (requests) {
                requests.remove(trackingId);
            }

            final NetworkResponse response = error.networkResponse;

            // If parseResponse throws, only the HTTP status is kept, so the 404 check below still
            // works. For example, a 404 with an unreadable body still yields an empty-list
            // success.
            ErrorInfo errorInfo;
            try {
                errorInfo = parseResponse(response);
            } catch (RequestException e) {
                errorInfo = new ErrorInfo();
                errorInfo.statusCode = response.statusCode;
            }

            // A 404 is reported through onResponse with an empty DestinationList, and the return
            // skips deliverError.
            if (404 == errorInfo.statusCode) {
                DestinationList destinations = new DestinationList();
                GetDestinationsSuccessEvent event = new GetDestinationsSuccessEvent(getTrackingId(), destinations);
                listener.onResponse(event);
                return;
            }

            deliverError(errorInfo, error);
        }

        @Override
        public final Object parseNetworkResponse(final NetworkResponse response) {
            // All outcomes are reported to the listener inside parsing; the value returned is
            // always null.
            return parseDestinations(response);
        }

        private String parseDestinations(final NetworkResponse response) {

            // Responses that validateResponse rejects become a generic error event for this
            // operation.
            if (validateResponse(response)) {

                // Only 200 carries a list to parse. Any other accepted status is reported as an
                // error event for GET_DESTINATIONS.
                if (response.statusCode == 200) {
                    DestinationList destinations;
                    try {
                        // The body is decoded with the platform default charset. An XML parse
                        // failure becomes a PARSE_ERROR failure event instead of a success.
                        destinations = DestinationList.fromXml(type, new String(response.data));
                        GetDestinationsSuccessEvent event = new GetDestinationsSuccessEvent(getTrackingId(),
                                destinations);
                        listener.onResponse(event);
                    } catch (RequestException e) {
                        listener.onError(new NotificationFailureEvent(getTrackingId(), type, ErrorType.PARSE_ERROR, e));
                    }

                } else {
                    listener.onError(
                            new NotificationErrorEvent(getTrackingId(), OperationType.GET_DESTINATIONS));
                }
            } else {
                listener.onError(new NotificationErrorEvent(getTrackingId(), type));
            }

            return null;
        }
    }

    /**
     * Create treats only HTTP 201 as success. Errors are passed unchanged to the superclass
     * onError after the tracking entry is removed.
     */
    private final class CreateDestinationCallback extends com.banking.notifications.request.BaseRequest {

        CreateDestinationCallback(final NotificationSender cfg) {
            super(cfg, OperationType.CREATE_DESTINATION);
        }

        @Override
        public final void onSuccess(final String response) {
            synchronized (requests) {
                requests.remove(trackingId);
            }
            super.onSuccess(response);
        }

        @Override
        public final void onError(final VolleyError error) {
            synchronized (requests) {
                requests.remove(trackingId);
            }
            super.onError(error);
        }

        @Override
        public final Object parseNetworkResponse(final NetworkResponse response) {
            if (validateResponse(response)) {
                StringBuilder lOGMSG = new StringBuilder();
                lOGMSG.append(response.toString());
                DeviceUtils.checkLogEnabled();

                // Only 201 Created is success; for example, a 200 reply is reported as an error
                // event.
                if (response.statusCode == 201) {
                    CreateDestinationEvent event = new CreateDestinationEvent(getTrackingId());
                    listener.onResponse(event);
                } else {
                    NotificationErrorEvent xrvErrorEvent = new NotificationErrorEvent(getTrackingId(),
                            OperationType.CREATE_DESTINATION);
                    listener.onError(xrvErrorEvent);
                }
            } else {
                // A rejected response is reported with the errorType held by the base class. The
                // get callback does not pass this errorType.
                listener.onError(new NotificationErrorEvent(getTrackingId(), type, errorType));
            }

            return null;
        }
    }

    /**
     * Update accepts both 200 and 204 as success, so the reply may come with or without a body.
     */
    private final class UpdateDestinationCallback extends com.banking.notifications.request.BaseRequest {

        UpdateDestinationCallback(final NotificationSender cfg) {
            super(cfg, OperationType.UPDATE_DESTINATION);
        }

        @Override
        public final void onSuccess(final String response) {
            synchronized (requests) {
                requests.remove(trackingId);
            }
            super.onSuccess(response);
        }

        @Override
        public final void onError(final VolleyError error) {
            synchronized (requests) {
                requests.remove(trackingId);
            }
            super.onError(error);
        }

        @Override
        public final Object parseNetworkResponse(final NetworkResponse response) {
            if (validateResponse(response)) {
                StringBuilder lOGMSG = new StringBuilder();
                lOGMSG.append(response.toString());
                DeviceUtils.checkLogEnabled();

                // For example, 204 yields an UpdateDestinationEvent, while 201 goes to onError.
                if (response.statusCode == 200 || response.statusCode == 204) {
                    UpdateDestinationEvent event = new UpdateDestinationEvent(getTrackingId());
                    listener.onResponse(event);
                } else {
                    NotificationErrorEvent xrvErrorEvent = new NotificationErrorEvent(getTrackingId(),OperationType.UPDATE_DESTINATION);
                    listener.onError(xrvErrorEvent);
                }
            } else {
                listener.onError(new NotificationErrorEvent(getTrackingId(), type, errorType));
            }

            return null;
        }
    }

    /**
     * Delete succeeds on 204. It also succeeds when the error path sees a 404, so deleting a
     * destination that no longer exists still reports success.
     */
    private final class DeleteDestinationCallback extends com.banking.notifications.request.BaseRequest {

        /**
         * Copied from the sender at construction so that both the 204 path and the 404 path can
         * name the deleted destination.
         */
        private final String destinationId;

        DeleteDestinationCallback(final DeleteDestinationSender dds) {
            super(dds, OperationType.DELETE_DESTINATION);
            destinationId = dds.destinationId;
        }

        @Override
        public final void onSuccess(final String response) {
            synchronized (requests) {
                requests.remove(trackingId);
            }
            super.onSuccess(response);
        }

        @Override
        public final void onError(final VolleyError error) {

            synchronized (requests) {
                requests.remove(trackingId);
            }

            final NetworkResponse response = error.networkResponse;

            ErrorInfo errorInfo;
            try {
                errorInfo = parseResponse(response);
            } catch (RequestException e) {
                errorInfo = new ErrorInfo();
                errorInfo.statusCode = response.statusCode;
            }

            // A 404 is reported as a successful delete carrying destinationId. Every other status
            // goes to deliverError with the parsed error info.
            if (404 == errorInfo.statusCode) {
                DeleteDestinationEvent dde = new DeleteDestinationEvent(getTrackingId(), destinationId);
                listener.onResponse(dde);
            } else {
                deliverError(errorInfo, error);
            }
        }

        @Override
        public final Object parseNetworkResponse(final NetworkResponse response) {
            if (validateResponse(response)) {
                StringBuilder lOGMSG = new StringBuilder();
                lOGMSG.append("Status: ");
                lOGMSG.append(response.statusCode);
                DeviceUtils.checkLogEnabled();

                // Only 204 No Content counts as success; for example, a 200 reply is reported as
                // an error event.
                if (response.statusCode == 204) {
                    DeleteDestinationEvent dde = new DeleteDestinationEvent(getTrackingId(), destinationId);
                    listener.onResponse(dde);
                } else {
                    NotificationErrorEvent xrvErrorEvent = new NotificationErrorEvent(getTrackingId(),OperationType.DELETE_DESTINATION);
                    listener.onError(xrvErrorEvent);
                }
            } else {
                listener.onError(new NotificationErrorEvent(getTrackingId(), type, errorType));
            }

            return null;
        }
    }

    /**
     * Starts with an empty synchronized map; the context is kept for building network requests.
     */
    DestinationClient(final Context context) {
        this.context = context;
        this.requests = Collections.synchronizedMap(new HashMap<Integer, RequestTask>());
    }
}
