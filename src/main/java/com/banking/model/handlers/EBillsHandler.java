package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.EBillsDataContainer;
import com.banking.model.transport.ServerResponse;

public final class EBillsHandler extends BillPayErrorHandler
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

        // Errors use the inherited bill pay error parser; the body here is decoded with the
        // platform default charset.
        return serializer.read(EBillsDataContainer.class, new String(response.body));
    }
}
