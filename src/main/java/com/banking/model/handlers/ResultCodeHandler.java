/*
 * Turns a response into a result code: a success status yields 2002, and anything else goes
 * through BaseHandler.processResponse.
 */
package com.banking.model.handlers;

import com.banking.model.transport.ServerResponse;

public final class ResultCodeHandler extends BaseHandler
{
    /* (non-Javadoc)
     * @see com.banking.model.handlers.BaseHandler#processResponse(com.banking.model.transport.ServerResponse)
     */
    @Override
    public final int processResponse(ServerResponse response)
            throws Exception
    {
        // On success it returns at once, without the inherited processing.
        if (isSuccessStatus(response))
            return 2002;

        return super.processResponse(response);
    }
}
