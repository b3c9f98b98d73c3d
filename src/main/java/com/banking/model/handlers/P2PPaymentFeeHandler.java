/*
 * Deserializes the XML body of a successful response into a P2PPaymentFeeDataContainer, keeps it
 * in the fee field and returns it, so BaseHandler.processResponse stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentFeeDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handler processing the retrieved P2PPaymentFee response.
 *
 */
public final class P2PPaymentFeeHandler extends BaseHandler {
    private P2PPaymentFeeDataContainer fee;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        fee = serializer.read(
                P2PPaymentFeeDataContainer.class, new String(msg.body));
        return fee;
    }

}
