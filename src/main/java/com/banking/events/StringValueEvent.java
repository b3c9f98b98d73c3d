package com.banking.events;

/**
 * Encapsulates a single string value in an event object.
 */
public final class StringValueEvent {

    /**
     * The string value to wrap.
     */
    public final String value;

    /**
     * Creates the string value event instance with the designated value.
     * @param value the string value to set
     */
    public StringValueEvent(final String value) {
        // Stores the reference as given; a null value stays null.
        this.value = value;
    }
}
