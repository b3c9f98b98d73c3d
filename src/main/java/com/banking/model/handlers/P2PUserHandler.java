/*
 * Deserializes the XML body of a successful response into a P2PUserDataContainer, keeps it in the
 * user field and returns it, so BaseHandler.processResponse stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handler processing the retrieved P2PUser response.
 *
 */
public final class P2PUserHandler extends BaseHandler {
    private P2PUserDataContainer user;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        user = serializer.read(
                P2PUserDataContainer.class, new String(msg.body));
        return user;
    }

}
