/*
 * Deserializes the XML body of a successful funding account response into a
 * FundingAccountDataContainer; BaseHandler.processResponse stores the result in SessionState, and
 * a read failure propagates as an exception.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.FundingAccountDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Processes responses to funding account retrieval.
 */
public final class FundingAccountHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        FundingAccountDataContainer result = serializer
                .read(FundingAccountDataContainer.class,
                        new String(msg.body));
        return result;
    }
}
