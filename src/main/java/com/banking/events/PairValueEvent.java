/*
 * Immutable event holding two strings, kept in the order passed in.
 */
package com.banking.events;

public final class PairValueEvent {
    public final String first;
    public final String second;

    public PairValueEvent(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
