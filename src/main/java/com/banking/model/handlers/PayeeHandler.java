/*
 * Parses the XML body as a PayeeDataContainer and returns it; the class reaches BaseHandler
 * through BillPayErrorHandler rather than extending it directly.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.PayeeDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Processes responses to payee requests.
 */
public final class PayeeHandler extends BillPayErrorHandler {

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        return serializer.read(PayeeDataContainer.class, new String(msg.body));
    }

}
