package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.model.transport.ServerResponse;

public final class PaymentRulesHandler extends BillPayErrorHandler
{
    private final String payeeId;

    /**
     * handler constructor for the payment rules view
     * 
     * @param payeeId id of the payee
     */
    public PaymentRulesHandler(String payeeId)
    {
        // Kept only to tag the parsed rules; it is not checked, so null is stored as given.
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

        PaymentRulesDataContainer billPayRules = serializer.read(PaymentRulesDataContainer.class, new String(
                response.body));
        // The payee id comes from the constructor, not the body, and replaces any value the parse
        // set.
        billPayRules.setPayeeId(payeeId);
        return billPayRules;
    }
}
