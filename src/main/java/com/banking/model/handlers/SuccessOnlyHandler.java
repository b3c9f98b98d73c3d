/*
 * Returns 2002 for a success status without reading the body; other statuses go through
 * BaseHandler.processResponse, which parses and records the error.
 */
package com.banking.model.handlers;

import com.banking.model.transport.ServerResponse;

/**
 * Handles only success response.
 */
public final class SuccessOnlyHandler extends BaseHandler {
    @Override
    public final int processResponse(final ServerResponse msg) throws Exception {
        if (isSuccessStatus(msg)) {
            return 2002;
        } else {
            return super.processResponse(msg);
        }
    }
}
