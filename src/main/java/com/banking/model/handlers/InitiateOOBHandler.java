/*
 * Parses a successful response's XML body as an InitiateOOBDataContainer, which
 * BaseHandler.processResponse then puts into SessionState; parse errors propagate out of
 * processResponse.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.InitiateOOBDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles initiate OOB responses.
 */
public final class InitiateOOBHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        return serializer.read(InitiateOOBDataContainer.class, new String(msg.body));
    }
}
