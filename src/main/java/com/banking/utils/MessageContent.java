/*
 * Finds the session message whose location equals the MobileAction's string, and exposes its text
 * with the @fiid@ and @guid@ placeholders filled in. hasMessage is set at construction and again
 * by refresh, while content is filled lazily by getContent through load. getAspectRatio reads a
 * data-aspect-height attribute from that content, so content must be loaded first or the matcher
 * is given null.
 */
package com.banking.utils;

import com.banking.R;
import com.banking.model.datacontainer.MessageDataContainer;
import com.banking.model.datacontainer.MessagesDataContainer;
import com.banking.session.SessionState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessageContent {
    private final MobileAction location;
    public boolean hasMessage;
    public String content;
    public Double aspectRatio;

    // Regex pattern to extract aspect height from message content
    private static final Pattern ASPECT_HEIGHT_PATTERN = Pattern.compile("data-aspect-height=[\"'](\\d+\\.?\\d*)[\"']");

    public MessageContent(MobileAction location) {
        this.location = location;
        this.hasMessage = findMessage() != null;
    }

    public void refresh() {
        this.hasMessage = findMessage() != null;
    }


    /**
     * Returns the first message whose location matches, or null when the container is absent, its
     * list is absent, or nothing matches.
     */
    private MessageDataContainer findMessage() {
        MessagesDataContainer container = (MessagesDataContainer) SessionState.getInstance()
                .getDataContainer(MessagesDataContainer.class.getName());
        if (container != null && container.getMessages() != null) {
            for (MessageDataContainer message : container.getMessages()) {
                if (location.toString().equals(message.getMessageLocation())) {
                    return message;
                }
            }
        }
        return null;
    }

    public String getContent() {
        // When no message matches, load leaves content null, so every later call searches the
        // session again.
        if (content == null) load();
        return content;
    }

    public void load() {
        MessageDataContainer messageDataContainer = findMessage();
        if (messageDataContainer != null) {
            String guid = SessionState.getInstance().userId;
            String fiid = DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid));
            // The user id replaces @guid@ and the normalized fiid resource replaces @fiid@; every
            // occurrence of each is replaced.
            content = messageDataContainer.getValue().replace("@fiid@", fiid).replace("@guid@", guid);
        }
    }

    /* Extract aspect height from message content */
    public double getAspectRatio() {
        Matcher matcher = ASPECT_HEIGHT_PATTERN.matcher(content);
        String ratioStr = matcher.find() ? matcher.group(1) : "";

        // A missing attribute gives the default 0.4.
        if (ratioStr.isEmpty()) return 0.4;

        double ratio;
        try {
            ratio = Double.parseDouble(ratioStr);
        } catch (NumberFormatException e) {
            return 0.4;  // Invalid value, use default
        }

        // Values above 0.4 are capped: "0.25" returns 0.25 and "1.5" returns 0.4. The pattern
        // admits only unsigned digits, so no negative value can reach this line.
        return (ratio <= 0.4) ? ratio : 0.4;  // Valid ratio, cap at 0.4 if exceeds
    }
}
