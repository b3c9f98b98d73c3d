/*
 * Reads the XML body as a P2PSendMoneyDataContainer and returns only its payment, also kept in the
 * payment field, for BaseHandler.processResponse to store in SessionState; a null payment is not
 * stored.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.model.datacontainer.p2p.P2PSendMoneyDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handler processing the retrieved P2PPayment response.
 *
 */
public final class P2PPaymentHandler extends BaseHandler {
    private P2PPaymentDataContainer payment;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        payment = serializer.read(
                P2PSendMoneyDataContainer.class, new String(msg.body)).getPayment();
        return payment;
    }

}
