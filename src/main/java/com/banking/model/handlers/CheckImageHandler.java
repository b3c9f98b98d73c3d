/*
 * Parses a check-image response body into a CheckImageDataContainer with the inherited serializer.
 * All other response handling comes from BaseHandler.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.CheckImageDataContainer;
import com.banking.model.transport.ServerResponse;

public final class CheckImageHandler extends BaseHandler
{
    /* (non-Javadoc)
     * @see com.banking.model.handlers.BaseHandler#parseResponse(com.banking.model.transport.ServerResponse)
     */
    @Override
    protected final BaseDataContainer parseResponse(ServerResponse response)
            throws Exception
    {
        // The body is decoded with the platform default charset.
        return serializer.read(CheckImageDataContainer.class, new String(response.body));
    }
}
