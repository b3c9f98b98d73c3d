/*
 * Deserializes the XML body of a successful get image response into an RDCGetImageDataContainer
 * and returns it, so BaseHandler.processResponse stores it in SessionState; errors use the base
 * parseError.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.RDC.RDCGetImageDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles get image call.
 */
public final class RDCGetImageHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse serverResponse) throws Exception {
        RDCGetImageDataContainer result = serializer
                .read(RDCGetImageDataContainer.class,
                        new String(serverResponse.body));
        return result;
    }
}
