package com.banking.model.transport;

import java.util.Map;

/**
 * Classes to model HTTP response from the server.
 */
public final class ServerResponse {

    /**
     * Holds one response as given. The body array and headers map are assigned directly, so they
     * are shared with the caller rather than copied.
     */
    public ServerResponse(final int requestId,
        final int statusCode,
        final String message,
        final Map<String, String> headers,
        final byte[] body) {

        this.body = body;
        this.headers = headers;
        this.statusCode = statusCode;
        this.requestId = requestId;
        this.message = message;
    }

    ////////// fields

    /**
     * Response body.
     */
    public final byte[] body;

    /**
     * Response headers.
     */
    private final Map<String, String> headers;

    /**
     * Response status code.
     */
    public final int statusCode;

    /**
     * Protocol status message.
     */
    public final String message;

    /**
     * Request ID.
     */
    public final int requestId;
}
