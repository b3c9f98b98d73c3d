package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.BillPayPayeeHistoryDataContainer;
import com.banking.model.transport.ServerResponse;

public final class BillPayPayeeHistoryHandler extends BillPayErrorHandler
{
    private final String payeeId;

    /**
     * Constructor for BillPayPayeeHistoryHandler
     * 
     * @param payeeId id of the payee
     */
    public BillPayPayeeHistoryHandler(String payeeId)
    {
        // Kept only to tag the parsed history; it is not checked, so null is stored as given.
        this.payeeId = payeeId;
    }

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

        BillPayPayeeHistoryDataContainer billPayPayeeHistoryDataContainer = serializer.read(
                BillPayPayeeHistoryDataContainer.class, new String(response.body));
        // The payee id comes from the constructor, not the body, and replaces any value the parse
        // set.
        billPayPayeeHistoryDataContainer.setPayeeId(payeeId);
        return billPayPayeeHistoryDataContainer;
    }
}
