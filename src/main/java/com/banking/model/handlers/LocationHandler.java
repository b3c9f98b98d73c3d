/*
 * Deserializes the XML body of a successful location response into a LocationDataContainer, keeps
 * it in the location field and returns it for BaseHandler.processResponse to store in
 * SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.LocationDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Processes responses to location requests.
 */
public final class LocationHandler extends BaseHandler {
    /**
     * Container for deserialized message.
     */
    private LocationDataContainer location;

    @Override
    protected final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        location = serializer.read(LocationDataContainer.class, new String(msg.body));
        return location;
    }
}
