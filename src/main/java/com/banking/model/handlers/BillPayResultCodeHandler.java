package com.banking.model.handlers;

import com.banking.model.transport.ServerResponse;

/**
 * Returns the success code for a successful status, otherwise falls back to
 * the default handling
 * 
 */
public final class BillPayResultCodeHandler extends BillPayErrorHandler
{

    /* (non-Javadoc)
     * @see com.banking.model.handlers.BaseHandler#processResponse(com.banking.model.transport.ServerResponse)
     */
    @Override
    public final int processResponse(ServerResponse response)
            throws Exception
    {
        // Success returns 2002 without parsing the body; other statuses go to the inherited
        // processResponse.
        if (isSuccessStatus(response))
            return 2002;

        return super.processResponse(response);
    }
}
