/*
 * Parses a successful response's XML body as an OOBDestinationDataContainer and returns it, so
 * BaseHandler.processResponse stores it in SessionState; a null body skips this method.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.OOBDestinationDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles OOB destination responses.
 */
public final class OOBDestinationHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        return serializer.read(OOBDestinationDataContainer.class, new String(msg.body));
    }
}
