/*
 * Parses a successful response's XML body as a Subscription and returns it as a BaseDataContainer,
 * so BaseHandler.processResponse stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.notifications.mais.Subscription;

/**
 * Handler processing the retrieved Subscription response.
 *
 */
public final class SubscriptionHandler extends BaseHandler {
    

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        return serializer.read(
                Subscription.class, new String(msg.body));
    }

}
