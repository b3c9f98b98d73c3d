/*
 * Final event carrying a single string value set at construction.
 */
package com.banking.events;

public final class ErrorMessageEvent {
    public final String value;

    public ErrorMessageEvent(String value) {
        this.value = value;
    }
}
