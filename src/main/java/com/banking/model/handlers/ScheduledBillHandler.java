/*
 * Deserializes the XML body of a scheduled bill response into a ScheduledBillDataContainer and
 * returns it; the class reaches BaseHandler through BillPayErrorHandler rather than extending it
 * directly.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.ScheduledBillDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Processes responses related to scheduled bills.
 */
public final class ScheduledBillHandler extends BillPayErrorHandler {

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        ScheduledBillDataContainer result = serializer.read(
                ScheduledBillDataContainer.class,
                new String(msg.body));
        return result;
    }

}
