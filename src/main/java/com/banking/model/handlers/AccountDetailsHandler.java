/*
 * Deserializes the XML body of a successful account details response into an
 * AccountDetailsDataContainer, keeps it in the details field and returns it, so
 * BaseHandler.processResponse stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.AccountDetailsDataContainer;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Processes responses to account details requests.
 */
public final class AccountDetailsHandler extends BaseHandler {
    /**
     * Deserialized returned details.
     */
    private AccountDetailsDataContainer details;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        details = serializer.read(AccountDetailsDataContainer.class, new String(msg.body));
        return details;
    }
}
