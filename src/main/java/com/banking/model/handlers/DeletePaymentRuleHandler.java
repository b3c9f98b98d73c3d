package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.billpay.DeletePaymentRuleDataContainer;
import com.banking.model.transport.ServerResponse;

public final class DeletePaymentRuleHandler extends BillPayErrorHandler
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

        // Error responses are parsed by the inherited BillPayErrorHandler; this maps the body
        // using the platform default charset.
        return serializer.read(DeletePaymentRuleDataContainer.class, new String(response.body));
    }
}
