package com.banking.notifications.mais;

import com.banking.notifications.errors.RequestException;
import com.banking.notifications.request.OperationType;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * List<Message> container.
 */
public class Messages {

    private static Serializer sSerializer = new Persister();

    /**
     * Inline: message entries sit directly under the root with no wrapper element.
     */
    @ElementList(inline = true, name = "Messages")
    private List<Message> mMessages = new ArrayList<>();

    /**
     * Returns the live list; changes made through it change this container.
     */
    public List<Message> getMessages() {
        return mMessages;
    }

    public void setMessages(List<Message> mMessages) {
        this.mMessages = mMessages;
    }

    /**
     * Requires a non-null list, so this throws after setMessages(null).
     */
    public void clear() {
        this.mMessages.clear();
    }

    @Override
    public String toString() {
        return "Messages{" + "mMessages=" + mMessages + '}';
    }

    /**
     * Parses an XML string and gets the corresponding list of messages.
     *
     * @param requestId The operation the XML belongs to.
     * @param xml The XML string.
     * @return The corresponding list of messages.
     * @throws RequestException If the XML cannot be parsed.
     */
    public static Messages parseXmlMessages(final OperationType requestId, final String xml) throws RequestException {
        try {
            // Unlike MessageEventTypes, no entries are filtered out; any failure is rethrown as
            // RequestException with the original exception as cause.
            Messages parsedXml = sSerializer.read(Messages.class, xml);

            return parsedXml;
        } catch (Exception e) {
            String formatString = "Failed to parse the Messages: %s";

            String logMessage = String.format(Locale.US, formatString, e.getMessage());

            DeviceUtils.checkLogEnabled();

            throw new RequestException(requestId, e);
        }
    }
}
