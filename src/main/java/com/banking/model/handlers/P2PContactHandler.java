/*
 * Unwraps a P2PContactDataContainer from a Success envelope in the XML body, keeps it in contact
 * and returns it for BaseHandler.processResponse to store in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.transport.ServerResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Handler processing the retrieved P2PContact response.
 *
 */
public final class P2PContactHandler extends BaseHandler {
    /**
     * strict = false ignores unknown elements, and required = false lets a body with no P2PContact
     * parse to null, which processResponse then skips storing.
     */
    @Root(name = "Success", strict = false)
    private static class P2PContactEnvelope {
        @Element(name = "P2PContact", required = false)
        P2PContactDataContainer contact;
    }

    private P2PContactDataContainer contact;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        contact = serializer.read(P2PContactEnvelope.class, new String(msg.body)).contact;
        return contact;
    }

}
