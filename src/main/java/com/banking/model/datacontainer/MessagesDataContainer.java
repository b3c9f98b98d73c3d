/*
 * Collects every inline message element under a Messages root into a list of MessageDataContainer
 * objects. The list is empty rather than null when no message element appears.
 */
package com.banking.model.datacontainer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Messages Data Container
 */
@Root(name = "Messages", strict = false)
public class MessagesDataContainer extends BaseDataContainer {

    // Holds List of Messages
    @ElementList(entry = "message", inline = true, required = false)
    protected List<MessageDataContainer> mMessages = new ArrayList<MessageDataContainer>();

    public List<MessageDataContainer> getMessages() {
        return mMessages;
    }

    @Override
    public String toString() {
        // Each list element prints through its own toString.
        return "MessageDataContainer [messages=" + mMessages + "]";
    }

}
