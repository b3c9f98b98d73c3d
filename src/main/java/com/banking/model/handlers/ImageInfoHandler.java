/*
 * Deserializes the XML body into the public imageInfo field but returns null, so
 * BaseHandler.processResponse stores nothing in SessionState and the parsed data is reachable only
 * through this handler instance.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.ImageInfoDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles retrieving image information.
 */
public final class ImageInfoHandler extends BaseHandler {
    /**
     * deserialized image info
     */
    public ImageInfoDataContainer imageInfo;

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse serverResponse) throws Exception {
        imageInfo = serializer.read(
                ImageInfoDataContainer.class,
                new String(serverResponse.body));
        return null;
    }
}
