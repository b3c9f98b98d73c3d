/*
 * Mutable holder with one public string, null until a caller sets it.
 */
package com.banking.events;

public final class TextInputEvent {
    public String text;
}
