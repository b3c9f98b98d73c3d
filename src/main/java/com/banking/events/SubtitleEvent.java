/*
 * Immutable event holding one string value given at construction.
 */
package com.banking.events;

public final class SubtitleEvent {
    public final String value;

    public SubtitleEvent(String string) {
        this.value = string;
    }
}
