package com.banking.notifications.mais;

import com.banking.notifications.errors.RequestException;
import com.banking.notifications.request.OperationType;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * List<MessageEventType> container.
 */
@Root(name = "MessageEventTypes", strict = false)
public class MessageEventTypes {
    private static Serializer sSerializer = new Persister();

    /**
     * Inline: messageEventType entries sit directly under the root with no wrapper element.
     */
    @ElementList(inline = true, name = "MessageEventTypes")
    private List<MessageEventType> mMessageEventTypes = new ArrayList<>();

    /**
     * Returns the live list; changes made through it change this container.
     */
    public List<MessageEventType> getEventTypes() {
        return mMessageEventTypes;
    }

    public void setEventTypes(List<MessageEventType> mMessageEventTypes) {
        this.mMessageEventTypes = mMessageEventTypes;
    }

    /**
     * Requires a non-null list, so this throws after setEventTypes(null).
     */
    public void clear() {
        mMessageEventTypes.clear();
    }

    @Override
    public String toString() {
        return "MessageEventTypes{" + "mMessageEventTypes="
                + mMessageEventTypes + '}';
    }

    /**
     * Parses an XML string and gets the corresponding list of event types.
     * <p>
     * SCHTRNSFR and CASEmail_old event types are filtered out.
     *
     * @param requestId The operation the XML belongs to.
     * @param xml The XML string.
     * @return The corresponding list of event types.
     * @throws RequestException If the XML cannot be parsed.
     */
    public static MessageEventTypes parseXmlEventTypes(final OperationType requestId, final String xml)
            throws RequestException {
        try {
            MessageEventTypes loaded = sSerializer.read(MessageEventTypes.class, xml);

            // Filtering runs inside the try, so a failure there is also rethrown as
            // RequestException.
            return filterEventTypes(loaded);
        } catch (Exception e) {

            String formatString = "Failed to parse the MessageEventTypes: %s";
            String logMessage = String.format(Locale.US, formatString, e.getMessage());

            DeviceUtils.checkLogEnabled();

            throw new RequestException(requestId, e);
        }
    }

    /**
     * Removes the SCHTRNSFR and CASEmail_old event types.
     *
     * @param input The parsed event types, may be null.
     * @return The same container with those event types removed.
     */
    private static MessageEventTypes filterEventTypes(MessageEventTypes input) {
        // Removes entries in place through the iterator, so the returned container is the same
        // instance and its list must support removal; a null container or list is returned
        // unchanged.
        if (input != null) {
            List<MessageEventType> list = input.getEventTypes();
            if (list != null) {
                Iterator<MessageEventType> iterator = list.iterator();
                while (iterator.hasNext()) {
                    MessageEventType event = iterator.next();
                    // Compares the id, not the name, exactly and case-sensitively with the enum
                    // constant names; an entry with a null id is kept.
                    if (EventTypeEnum.SCHTRNSFR.name()
                            .equals(event.getId()) || EventTypeEnum.CASEmail_old.name().equals(event.getId())) {
                        iterator.remove();
                    }
                }
            }
        }
        return input;
    }
}
