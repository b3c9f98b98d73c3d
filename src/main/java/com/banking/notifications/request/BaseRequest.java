/*
 * Base for notification-service calls that get Volley callbacks through ResponseHandler; it passes
 * successful string bodies to onSuccess and turns failures into a NotificationErrorEvent for the
 * listener from the RequestConfig. At construction it reads the expected transaction id from the
 * request headers, under a key loaded from a string resource. validateResponse compares that id
 * with the same header in the response and records its verdict in the errorType field, which
 * parseResponse reads right after calling it. A subclass that overrides validation, as
 * StatusCheckedRequest does, must keep that field set for parseResponse to work.
 */
package com.banking.notifications.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.R;
import com.banking.notifications.errors.ErrorInfo;
import com.banking.notifications.errors.RequestException;
import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.utils.DeviceUtils;
import com.di.mobilesdk.network.ResponseHandler;

import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 *  Provides the basic operation of any request performed by the Notification Service.
 */
public abstract class BaseRequest implements ResponseHandler {
    // transaction id key
    private static String tidKey = DeviceUtils.getStringResource(R.string.intuit_tid);
    // The Sender current type.
    protected final OperationType type;
    // An identifier for linking the call and callback.
    protected final int trackingId;
    // The external instance that needs the result of this class.
    protected final NotificationListener listener;
    // The expected transaction id
    private final String expectedTid;
    // Error type
    protected ErrorType errorType;
    /**
     * Shared by all requests to read ErrorInfo from error response bodies.
     */
    private static Serializer serializer = new Persister();

    /**
     * Constructor.
     *
     * @param requestConfig  {@link RequestConfig}
     */
    public BaseRequest(final RequestConfig requestConfig, final OperationType type) {
        trackingId = requestConfig.trackingId;
        // If neither the request nor the response carries the header, both ids are null and
        // TextUtils.equals treats them as matching.
        expectedTid = extractTid(requestConfig.headers);
        listener = requestConfig.listener;
        this.type = type;
        errorType = null;
    }

    /**
     * Get the request id.
     *
     * @return the request id
     */
    public final int getTrackingId() {
        return trackingId;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public void onResponse(final Object response) {
        // The cast assumes the request delivers its body as a String.
        onSuccess((String) response);
    }

    /**
     * Hook for subclasses; the default ignores the body.
     */
    public void onSuccess(final String response) {
        // nothing to do
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public void onError(final VolleyError error) {
        ErrorInfo errorInfo = null;
        NetworkResponse networkResponse = error.networkResponse;
        // With no network response, errorInfo stays null and the event carries null.
        if (networkResponse != null) {
            try {
                errorInfo = parseResponse(networkResponse);
            } catch (RequestException e) {
                // When the body can't be parsed, the raw status code and the body text, decoded
                // with the platform default charset, are used instead.
                errorInfo = new ErrorInfo();
                errorInfo.statusCode = networkResponse.statusCode;
                errorInfo.setStatusMessage(new String(networkResponse.data));
            }
        }

        deliverError(errorInfo, error);
    }

    protected final ErrorInfo parseResponse(final NetworkResponse response) throws RequestException {
        ErrorInfo errorInfo = null;
        // Example: under StatusCheckedRequest, a 500 reply with a matching id fails validation as
        // INVALID_HTTP_STATUS. The branch below then returns an empty ErrorInfo with statusCode
        // 500.
        if (validateResponse(response)) {
            if (response.data != null) {
                String responseData = new String(response.data);
                try {
                    errorInfo = serializer.read(ErrorInfo.class, responseData);
                    // set the status code manually
                    errorInfo.statusCode = response.statusCode;
				} catch (Exception e) {
					new StringBuilder("Failed to parse the error message info: ").append(e
							.getMessage());
					DeviceUtils.checkLogEnabled();
					throw new RequestException(OperationType.XML_PARSER_ERROR, e);
				}
            } else {
                // parse succeed, but the error message un-available
                errorInfo = new ErrorInfo();
            }
        } else {
            errorInfo = new ErrorInfo();
            // The null check has to run here, before the statusCode read at the end.
            if (response == null || ErrorType.TID_MISMATCH == errorType) {
                errorInfo.statusCode = -1;
                return errorInfo;
            }

        }

        // set the status code manually
        errorInfo.statusCode = response.statusCode;
        return errorInfo;
    }

    /**
     * Validates the response's transaction id against the expected one.
     */
    protected boolean validateResponse(final NetworkResponse response) {
        // The field is reset on every call, so the verdict from an earlier response can't carry
        // over.
        errorType = ErrorType.NOT_RESPONSE_ERROR;
        if (response == null || !TextUtils.equals(expectedTid, extractTid(response.headers))) {
            errorType = ErrorType.TID_MISMATCH;
        }

        return ErrorType.NOT_RESPONSE_ERROR == errorType;
    }

    protected final void deliverError(ErrorInfo errorInfo, VolleyError error) {
        // This local variable shadows the field, so the event's type comes from the Volley error
        // class, not from the transaction id check.
        ErrorType errorType = ErrorType.fromVolleyError(error);
        final NotificationErrorEvent event = new NotificationErrorEvent(trackingId, type,
                errorInfo, errorType, error.getCause());

        listener.onError(event);
    }

    private static String extractTid(Map<String, String> headers) {
        // A null header map yields a null id.
        String tid = null;
        if (headers != null) {
            tid = headers.get(tidKey);
        }
        return tid;
    }
}
