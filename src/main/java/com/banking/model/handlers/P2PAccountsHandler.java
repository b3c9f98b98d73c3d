/*
 * Deserializes the XML body of a successful response into a P2PAccountsDataContainer, keeps it in
 * the accounts field and returns it, so BaseHandler.processResponse stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handler processing the retrieved P2PAccounts response.
 *
 */
public final class P2PAccountsHandler extends BaseHandler {
    private P2PAccountsDataContainer accounts;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        accounts = serializer.read(
                P2PAccountsDataContainer.class, new String(msg.body));
        return accounts;
    }

}
