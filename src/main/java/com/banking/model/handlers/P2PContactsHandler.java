/*
 * Deserializes the XML body of a successful response into a P2PContactsDataContainer, keeps it in
 * the contacts field and returns it, so BaseHandler.processResponse stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handler processing the retrieved P2PContacts response.
 *
 */
public final class P2PContactsHandler extends BaseHandler {
    private P2PContactsDataContainer contacts;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        contacts = serializer.read(
                P2PContactsDataContainer.class, new String(msg.body));
        return contacts;
    }

}
