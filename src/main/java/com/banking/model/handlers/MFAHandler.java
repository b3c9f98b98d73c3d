/*
 * Parses an MFA response body into an MFADataContainer, keeps it in a field and returns it. The
 * other response handling comes from BaseHandler.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.MFADataContainer;
import com.banking.model.transport.ServerResponse;

public final class MFAHandler extends BaseHandler
{
    /**
     * Overwritten on each parse, so it holds the latest container.
     */
    private MFADataContainer mfaContainer;
    /**
     * @throws Exception
     * @see com.banking.model.handlers.BaseHandler#parseResponse(com.banking.model.transport.ServerResponse)
     */
    @Override
    protected final BaseDataContainer parseResponse(ServerResponse response)
            throws Exception
    {
        mfaContainer = serializer.read(MFADataContainer.class, new String(response.body));

        return mfaContainer;
    }

}
