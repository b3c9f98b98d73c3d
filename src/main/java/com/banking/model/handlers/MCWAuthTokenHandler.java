/*
 * Parses a JSON body into an MCWAuthTokenDataContainer with Gson instead of the shared XML
 * serializer, and replaces the base flow: a success status stores the parsed container in
 * SessionState and returns 2002, while any other status returns 2008.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.MCW.MCWAuthTokenDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;
import com.google.gson.GsonBuilder;

/**
 * Processes responses to auth token retrieval requests.
 */
public final class MCWAuthTokenHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        // Decoded with the platform default charset; invalid JSON makes fromJson throw out of
        // processResponse, and an empty body makes it return null, which the check below leaves
        // unstored.
        String response = new String(msg.body);
        return new GsonBuilder().create().fromJson(response, MCWAuthTokenDataContainer.class);
    }

    @Override
    public final int processResponse(final ServerResponse msg) throws Exception {
        int result;
        // This replaces BaseHandler.processResponse, so lastRequestType is not updated and setError
        // is never called.
        if (!isSuccessStatus(msg)) {
            ErrorDataContainer error = new ErrorDataContainer();
            error.setHttpStatusCode(msg.statusCode);
            if (msg.body != null) {
                error.setErrorMessage(new String(msg.body));
            }
            result = 2008;
        } else {
            // A null body skips parsing, so a 204 with no content still returns 2002.
            if (msg.body != null) {
                BaseDataContainer dataContainer = parseResponse(msg);
                if (dataContainer != null) {
                    final SessionState session = SessionState.getInstance();
                    session.putDataContainer(dataContainer);
                }
            }
            result = 2002;
        }
        return result;
    }
}
