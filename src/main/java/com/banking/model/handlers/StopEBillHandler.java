package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.StopEBillDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles the response of the StopEBill service
 * 
 */
public final class StopEBillHandler extends BillPayErrorHandler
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

        // Error responses are parsed by the inherited BillPayErrorHandler; this method maps the
        // body using the platform default charset.
        return serializer.read(StopEBillDataContainer.class, new String(response.body));
    }
}
