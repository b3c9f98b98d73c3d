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
    public ServerResponse(final int requestType,
        final int statusCode,
        final String contentType,
        final Map<String, String> headers,
        final byte[] body) {

        this.body = body;
        this.headers = headers;
        this.statusCode = statusCode;
        this.requestType = requestType;
        this.contentType = contentType;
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
     * Media type of the response, from its Content-Type header without parameters.
     */
    public final String contentType;

    /**
     * Request type.
     */
    public final int requestType;
}
