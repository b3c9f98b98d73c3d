/*
 * Reads a server response body into an AlternateCredentialsDataContainer with the inherited
 * serializer, keeps it on the handler and returns it. The rest of the response handling comes from
 * BaseHandler.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.AlternateCredentialsDataContainer;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.utils.DeviceUtils;

public final class AlternateCredentialsHandler extends BaseHandler
{
    /**
     * Holds the most recent parsed container and is overwritten on each call.
     */
    private AlternateCredentialsDataContainer alternateCredentials;

    @Override
    protected final BaseDataContainer parseResponse(ServerResponse response)
            throws Exception
    {
        // DEBUG
        StringBuilder logBuilder = new StringBuilder();

        logBuilder.append("response.getBody()     ").append(response.body)
                .append("       ").append(new String(response.body));

        DeviceUtils.checkLogEnabled();

        // The body bytes are decoded with the platform default charset before parsing.
        alternateCredentials = serializer.read(AlternateCredentialsDataContainer.class, new String(response.body));

        return alternateCredentials;
    }
}
