/*
 * Parent class for the bill-pay handlers that replaces BaseHandler's error parsing. An error body
 * is read as a BillPayErrorDataContainer and tagged with the HTTP status.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BillPayErrorDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.transport.ServerResponse;

public class BillPayErrorHandler extends BaseHandler
{
    private BillPayErrorDataContainer billPayError;

    /* (non-Javadoc)
     * @see com.banking.model.handlers.BaseHandler#parseError(com.banking.model.transport.ServerResponse)
     */
    @Override
    protected final ErrorDataContainer parseError(ServerResponse response)
            throws Exception
    {
        // With no body there is nothing to parse, so null is returned and BillPayUserHandler
        // stores no error.
        if (response.body == null) {
            return null;
        }
        billPayError = serializer.read(BillPayErrorDataContainer.class, new String(response.body));

        billPayError.setHttpStatusCode(response.statusCode);

        return billPayError;
    }

}
