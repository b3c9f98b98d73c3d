package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.model.transport.ServerResponse;

public final class EBillEnrollmentHandler extends BillPayErrorHandler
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
        return serializer.read(EBillEnrollmentDataContainer.class, new String(response.body));
    }
}
