/*
 * Deserializes the XML body of a successful transaction history response into a
 * TransactionHistoryContainer, keeps it in history and returns it, so BaseHandler.processResponse
 * stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.TransactionHistoryContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Processes responses to transaction history requests.
 */
public final class TransactionHistoryResponseHandler extends BaseHandler {
    /**
     * Deserialized transaction history.
     */
    private TransactionHistoryContainer history;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        history = serializer.read(TransactionHistoryContainer.class, new String(msg.body));
        return history;
    }
}
