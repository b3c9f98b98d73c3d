package com.banking.events;

public final class MessageFlagEvent {

    public final String message;

    public final boolean enabled;

    /**
     * Creates a message flag event with the designated enabled flag and message.
     * @param enabled the enabled flag
     * @param message the message
     */
    public MessageFlagEvent(boolean enabled, String message) {
        // Arguments come as flag then message, the reverse of the field order.
        this.message = message;
        this.enabled = enabled;
    }
}
