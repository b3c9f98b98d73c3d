/*
 * Parses a transfer-detail response body into a TransferDetailDataContainer with the inherited
 * serializer and returns it. The rest of the response handling is left to BaseHandler.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.TransferDetailDataContainer;
import com.banking.model.transport.ServerResponse;

public final class TransferDetailHandler extends BaseHandler
{
    /**
     * @throws Exception
     * @see com.banking.model.handlers.BaseHandler#parseResponse(com.banking.model.transport.ServerResponse)
     */
    @Override
    protected final BaseDataContainer parseResponse(ServerResponse response)
            throws Exception
    {
        // Unlike some sibling handlers, the result stays local and is not kept on the handler.
        TransferDetailDataContainer detailDC = serializer.read(TransferDetailDataContainer.class,
                new String(response.body));

        return detailDC;
    }
}
