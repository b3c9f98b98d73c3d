package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.BillPayEBillDataContainer;
import com.banking.model.transport.ServerResponse;

public final class BillPayEBillHandler extends BillPayErrorHandler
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

        // Errors go through the inherited bill pay error parser; the body is decoded with the
        // default charset.
        return serializer.read(BillPayEBillDataContainer.class, new String(response.body));
    }
}
