/*
 * Boolean state event that always starts with its enabled flag false.
 */
package com.banking.events;

public final class DefaultStateEvent extends BooleanStateEvent {

    public DefaultStateEvent() {
        super(false);
    }
}
