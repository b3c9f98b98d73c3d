/*
 * Boolean state event with its flag false, plus a private index taken from the constructor.
 */
package com.banking.events;

public final class IndexedStateEvent extends BooleanStateEvent {
    private int index;

    public IndexedStateEvent(int index) {
        super(false);
        this.index = index;
    }

}
