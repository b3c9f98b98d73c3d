/*
 * Returns 2005 for every response; a failing status still goes through parseError, but its result
 * is dropped and any exception is swallowed.
 */
package com.banking.model.handlers;

import com.banking.model.transport.ServerResponse;

/**
 * Discards all request responses.
 */
public final class SilentHandler extends BaseHandler {
    @Override
    public final int processResponse(final ServerResponse msg) throws Exception {
        try {
            if (!isSuccessStatus(msg)) {
                parseError(msg);
            }
        } catch (final Exception dothenothing) {
            //do nothing at all
        }
        return 2005;
    }
}
