/*
 * Reads a successful response's XML body as a Disclosure and returns it for
 * BaseHandler.processResponse to store in SessionState; unlike most handlers here, parseResponse
 * is public.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.config.Disclosure;
import com.banking.model.transport.ServerResponse;

/**
 * handles disclosure responses.
 */
public final class DisclosureHandler extends BaseHandler {
    @Override
    public final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        return serializer.read(Disclosure.class, new String(msg.body));
    }
}
