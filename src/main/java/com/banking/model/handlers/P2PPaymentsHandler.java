/*
 * Deserializes the XML body of a successful response into a P2PPaymentsDataContainer, keeps it in
 * the payments field and returns it, so BaseHandler.processResponse stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handler processing the retrieved P2PPayments response.
 *
 */
public final class P2PPaymentsHandler extends BaseHandler {
    private P2PPaymentsDataContainer payments;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        payments = serializer.read(
                P2PPaymentsDataContainer.class, new String(msg.body));
        return payments;
    }
}
