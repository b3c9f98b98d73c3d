/*
 * Parses a successful response's XML body as an InitOOBDataContainer, which
 * BaseHandler.processResponse then puts into SessionState; the bytes are decoded with the platform
 * default charset.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.InitOOBDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles init OOB responses.
 */
public final class InitOOBHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        return serializer.read(InitOOBDataContainer.class, new String(msg.body));
    }
}
