package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.billpay.PaymentRuleDataContainer;
import com.banking.model.transport.ServerResponse;

public final class PaymentRuleHandler extends BillPayErrorHandler
{

    /**
     * This method parse the response payload and creates a DataContainer object
     * 
     * @param response
     *            server response to parse
     * @return BaseDataContainer object
     * @throws Exception
     */
    @Override
    protected final BaseDataContainer parseResponse(ServerResponse response)
            throws Exception
    {

        // Errors go through the inherited bill pay error parser; this maps the body with the
        // platform default charset.
        return serializer.read(PaymentRuleDataContainer.class, new String(response.body));
    }
}
