/*
 * Reads one recipient from a successful response's XML body as an IntraFIRecipientDataContainer
 * and returns it, so BaseHandler.processResponse places it in SessionState; a null body skips this
 * method.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.intraFI.IntraFIRecipientDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles retrieving Intra FI Recipient.
 */
public final class IntraFIRecipientHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse serverResponse) throws Exception {
        return serializer.read(IntraFIRecipientDataContainer.class,
                new String(serverResponse.body));
    }
}
