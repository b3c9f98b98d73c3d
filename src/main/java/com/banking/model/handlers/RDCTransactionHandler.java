/*
 * Deserializes the XML body of a successful transaction response into an
 * RDCTransactionDataContainer and returns it, so BaseHandler.processResponse stores it in
 * SessionState; errors use the base parseError.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.RDC.RDCTransactionDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles Transaction call.
 */
public final class RDCTransactionHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse serverResponse) throws Exception {
    	RDCTransactionDataContainer result = serializer
                .read(RDCTransactionDataContainer.class,
                        new String(serverResponse.body));
        return result;
    }
}
