/*
 * Parses a successful response's XML body into an FICustomerDataContainer for
 * BaseHandler.processResponse to store in SessionState; malformed XML makes serializer.read throw
 * out of processResponse.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.FICustomerDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * handles FICustomer responses
 *
 */
public final class FICustomerHandler extends BaseHandler {

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        return serializer.read(FICustomerDataContainer.class, new String(msg.body));
    }

}
