/*
 * Immutable event wrapping a single boolean flag set at construction.
 */
package com.banking.events;

public final class FlagEvent {
    public final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
