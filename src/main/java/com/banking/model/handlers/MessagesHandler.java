/*
 * Deserializes the XML body of a successful messages response into a MessagesDataContainer, keeps
 * it in the messages field and returns it for BaseHandler.processResponse to store in
 * SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.MessagesDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handles retrieving messages.
 */
public final class MessagesHandler extends BaseHandler {
    /** 
     * Container for deserialized messages.
     */
    private MessagesDataContainer messages;

    @Override
    protected final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        messages = serializer.read(MessagesDataContainer.class, new String(msg.body));
        return messages;
    }
}
