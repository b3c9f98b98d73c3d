/*
 * Parses a successful response's XML body as Subscriptions and returns it as a BaseDataContainer,
 * so BaseHandler.processResponse stores it in SessionState; malformed XML throws out of
 * processResponse.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.notifications.mais.Subscriptions;

/**
 * Handler processing the retrieved Subscriptions response.
 *
 */
public final class SubscriptionsHandler extends BaseHandler {
    

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
	Subscriptions imdoSubscriptions = serializer.read(
                Subscriptions.class, new String(msg.body));
        return imdoSubscriptions;
    }

}
