/*
 * Treats a client-credential response as a failure whatever its status: processResponse always
 * returns 2008. When a body is present, it parses the body, stamps it with the HTTP status code
 * and stores it in the session as the error for the request type given to the constructor.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.ClientCredentialDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;

public final class ClientCredentialHandler extends BaseHandler
{
    ErrorDataContainer errorContainer;

    /**
     * @param requestType type of the request whose response is handled
     */
    public ClientCredentialHandler(int requestType)
    {
        // processResponse never reads requestType from the response, so this type keys the stored
        // error.
        this.lastRequestType = requestType;
    }

    @Override
    public final int processResponse(ServerResponse response)
            throws Exception
    {
        if (response.body != null)
        {
            errorContainer = (ErrorDataContainer) parseResponse(response);
            errorContainer.setHttpStatusCode(response.statusCode);
            SessionState.getInstance().setError(lastRequestType, errorContainer);
        }

        // Returned even when the body is null and no error was stored.
        return 2008;
    }

    @Override
    protected final BaseDataContainer parseResponse(ServerResponse response)
            throws Exception
    {
        return serializer.read(ClientCredentialDataContainer.class, new String(response.body));
    }

}
