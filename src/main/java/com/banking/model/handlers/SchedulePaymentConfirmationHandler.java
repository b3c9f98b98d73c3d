/*
 * Deserializes the XML body of a schedule payment response into a
 * SchedulePaymentConfirmationDataContainer and returns it; the class reaches BaseHandler through
 * BillPayErrorHandler, and malformed XML throws out of this method.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Processes responses to schedule payment.
 */
public final class SchedulePaymentConfirmationHandler extends BillPayErrorHandler {

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        SchedulePaymentConfirmationDataContainer result = serializer.read(
                SchedulePaymentConfirmationDataContainer.class,
                new String(msg.body));
        return result;
    }

}
