/*
 * Deserializes the XML body of a successful accept registration response into an
 * RDCAcceptRegistrationDataContainer and returns it, so BaseHandler.processResponse stores it in
 * SessionState; errors use the base parseError.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles accept registration call.
 */
public final class RDCAcceptRegistrationHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse serverResponse) throws Exception {
    	RDCAcceptRegistrationDataContainer result = serializer
                    .read(RDCAcceptRegistrationDataContainer.class,
                            new String(serverResponse.body));
    	return result;
    }
}
