/*
 * Final event wrapping a single immutable string passed to the constructor.
 */
package com.banking.events;

public final class TitleEvent {
    public final String value;

    public TitleEvent(String string) {
        this.value = string;
    }
}
