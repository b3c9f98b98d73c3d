package com.banking.notifications.request;

import com.android.volley.NetworkResponse;

import java.net.HttpURLConnection;

/**
 *	Convenient class for verifying the result of the service call.
 *  Checks the response's status code for OK (200) or NO CONTENT (204).
 */
public abstract class StatusCheckedRequest extends BaseRequest {
    public StatusCheckedRequest(final RequestConfig config, final OperationType type) {
        super(config, type);
    }

    /**
     *	{@inheritDoc}
     *  Checks the response's status code for OK (200) or NO CONTENT (204).
     */
    @Override
    protected final boolean validateResponse(final NetworkResponse response) {
        // The base check runs first, so a transaction id mismatch keeps its TID_MISMATCH type. The
        // status check only applies to responses that already passed it.
        boolean result = super.validateResponse(response);
        if (result && response.statusCode != HttpURLConnection.HTTP_OK
                && response.statusCode != HttpURLConnection.HTTP_NO_CONTENT) {
            errorType = ErrorType.INVALID_HTTP_STATUS;
            result = false;
        }

        return result;
    }
}
