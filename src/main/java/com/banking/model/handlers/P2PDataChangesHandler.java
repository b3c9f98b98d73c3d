/*
 * Deserializes the XML body of a successful response into a P2PDataChangesContainer, keeps it in
 * the dataChanges field and returns it, so BaseHandler.processResponse stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.p2p.P2PDataChangesContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handler processing the retrieved P2PDataChanges response.
 *
 */
public final class P2PDataChangesHandler extends BaseHandler {
    private P2PDataChangesContainer dataChanges;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        dataChanges = serializer.read(
                P2PDataChangesContainer.class, new String(msg.body));
        return dataChanges;
    }

}
